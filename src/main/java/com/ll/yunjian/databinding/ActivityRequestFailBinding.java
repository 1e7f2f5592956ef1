/*
 * Holds final references to the six views of the activity_request_fail layout and declares no
 * bindable variables. The static inflate and bind factories pass that layout id to
 * ViewDataBinding, which creates the concrete class that calls the protected constructor.
 */
package com.ll.yunjian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ll.yunjian.R;

public abstract class ActivityRequestFailBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout item;

  @NonNull
  public final ConstraintLayout itemLayout;

  @NonNull
  public final TextView reasonText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView userName;

  @NonNull
  public final View view;

  /**
   * Stores each view as given; the concrete class passes them from its bindings array in this
   * parameter order.
   */
  protected ActivityRequestFailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LinearLayout item, ConstraintLayout itemLayout, TextView reasonText,
      TextView timeText, TextView userName, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.item = item;
    this.itemLayout = itemLayout;
    this.reasonText = reasonText;
    this.timeText = timeText;
    this.userName = userName;
    this.view = view;
  }

  /**
   * Uses the default DataBindingComponent; attachToRoot decides whether the inflated root is added
   * to root.
   */
  @NonNull
  public static ActivityRequestFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRequestFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_request_fail and returns its binding, typed by
    // the type argument.
    return ViewDataBinding.<ActivityRequestFailBinding>inflateInternal(inflater, R.layout.activity_request_fail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRequestFailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRequestFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment.
    return ViewDataBinding.<ActivityRequestFailBinding>inflateInternal(inflater, R.layout.activity_request_fail, null, false, component);
  }

  /**
   * The view must be the root of activity_request_fail; the default component is used.
   */
  public static ActivityRequestFailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRequestFailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding.bind returns the base type.
    return (ActivityRequestFailBinding)bind(component, view, R.layout.activity_request_fail);
  }
}
