/*
 * Assigns int ids to data-binding variable names; 0 stands for all.
 */
package com.ll.yunjian;

public class BR {
  public static final int _all = 0;

  public static final int compareResultList = 1;

  public static final int drawRectInfoText = 2;

  public static final int recognizeNotice = 3;
}
