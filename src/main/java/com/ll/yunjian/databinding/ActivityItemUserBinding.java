/*
 * Typed references to the views of one user row: the name text, the card text and the face image,
 * set once in the constructor.
 */
package com.ll.yunjian.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Exposes the views of one R.layout.activity_item_user row. No bindable variables are declared.
 */
public abstract class ActivityItemUserBinding extends ViewDataBinding {

    @NonNull
    public final TextView cardText;

    @NonNull
    public final ImageView faceImg;

    @NonNull
    public final TextView userName;

    /**
     * Receives views that the Impl has already found by id; the base class keeps the root view.
     */
    protected ActivityItemUserBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TextView cardText, ImageView faceImg, TextView userName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardText = cardText;
        this.faceImg = faceImg;
        this.userName = userName;
    }
}
