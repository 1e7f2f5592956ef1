/*
 * Declares typed handles for every view of the user search screen, plus the static entry points
 * that produce them. The inflate variants build the view tree from activity_user_search and return
 * its binding, either attached to a parent or standalone. bind wraps a view that already exists. A
 * concrete subclass locates each view and passes it to the protected constructor, which only
 * stores them in the public final fields. The two-argument bind and inflate overloads fill in the
 * default component.
 */
package com.ll.yunjian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityUserSearchBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backBtn;

    @NonNull
    public final TextView noneData;

    @NonNull
    public final LinearLayout searchLayout;

    @NonNull
    public final RecyclerView searchRecycler;

    @NonNull
    public final SearchView searchView;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout titleLayout;

    /**
     * Views must arrive already located and cast, in this parameter order. _localFieldCount is
     * passed straight to ViewDataBinding to size its observable-field tracking.
     */
    protected ActivityUserSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView backBtn, TextView noneData, LinearLayout searchLayout,
        RecyclerView searchRecycler, SearchView searchView, TextView title,
        ConstraintLayout titleLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backBtn = backBtn;
        this.noneData = noneData;
        this.searchLayout = searchLayout;
        this.searchRecycler = searchRecycler;
        this.searchView = searchView;
        this.title = title;
        this.titleLayout = titleLayout;
    }

    @NonNull
    public static ActivityUserSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, so callers need not supply one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityUserSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is false, root only supplies layout parameters and the new view is not
        // added to it.
        return ViewDataBinding.<ActivityUserSearchBinding>inflateInternal(inflater, com.ll.yunjian.R.layout.activity_user_search, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityUserSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the result gets no parent layout parameters until the
        // caller adds it somewhere.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ActivityUserSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passing null and false means the returned root is detached, and it is the caller's job
        // to place it.
        return ViewDataBinding.<ActivityUserSearchBinding>inflateInternal(inflater, com.ll.yunjian.R.layout.activity_user_search, null, false, component);
    }

    public static ActivityUserSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityUserSearchBinding bind(@NonNull View view, @Nullable Object component) {
        // The base bind resolves the binding for view against this layout id. The cast assumes
        // that layout's binding class is the one produced.
        return (ActivityUserSearchBinding)bind(component, view, com.ll.yunjian.R.layout.activity_user_search);
    }
}
