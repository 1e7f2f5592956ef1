/*
 * Declares an empty class with only a no-argument constructor.
 */
package com.ll.yunjian;

public class DataBindingInfo {
    public DataBindingInfo() {

    }
}
