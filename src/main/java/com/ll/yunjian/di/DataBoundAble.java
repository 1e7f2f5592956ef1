/*
 * An adapter contract: accept a new list to show.
 */
package com.ll.yunjian.di;

import java.util.List;

/**
 * An adapter that shows the list it is given.
 */
public interface DataBoundAble<T> {
    void submitList(List<T> items);
}
