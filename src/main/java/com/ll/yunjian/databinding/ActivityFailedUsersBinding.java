/*
 * An abstract base that holds typed references to the failed-users screen's views: the title bar,
 * the RecyclerView for the list and the noneData text. The Impl subclass finds these views by id
 * and passes them to the constructor, and they are never reassigned.
 */
package com.ll.yunjian.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Exposes the views of R.layout.activity_failed_users. No bindable variables are declared.
 */
public abstract class ActivityFailedUsersBinding extends ViewDataBinding {

    @NonNull
    public final TextView noneData;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final ConstraintLayout titleLayout;

    /**
     * _localFieldCount is the number of observable fields the binding tracks; the Impl passes 0.
     */
    protected ActivityFailedUsersBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView noneData, RecyclerView recycler, ConstraintLayout titleLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.noneData = noneData;
        this.recycler = recycler;
        this.titleLayout = titleLayout;
    }
}
