/*
 * Gives typed access to the views of the activity_setting layout: ImageViews such as backBtn,
 * editIp, pushUser and requestJump, TextViews such as ipText, snText, versionText and requestNum,
 * ConstraintLayout rows, and plain View fields view1 to view10. It declares no bindable variables,
 * so these fields are its whole interface. A caller inflates or binds the layout through the
 * static factories and then works with the views directly. The factories hand the activity_setting
 * layout id to ViewDataBinding, which builds the concrete class that supplies every view to the
 * protected constructor.
 */
package com.ll.yunjian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ll.yunjian.R;

public abstract class ActivitySettingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ConstraintLayout dataLayout;

  @NonNull
  public final TextView dataTitle;

  @NonNull
  public final ImageView editIp;

  @NonNull
  public final ConstraintLayout internetLayout;

  @NonNull
  public final ConstraintLayout ipLayout;

  @NonNull
  public final TextView ipText;

  @NonNull
  public final ImageView pushUser;

  @NonNull
  public final ConstraintLayout recordLayout;

  @NonNull
  public final TextView recordTitle;

  @NonNull
  public final ImageView requestJump;

  @NonNull
  public final TextView requestNum;

  @NonNull
  public final ConstraintLayout restartLayout;

  @NonNull
  public final ConstraintLayout setLayout;

  @NonNull
  public final TextView setTitle;

  @NonNull
  public final ConstraintLayout snLayout;

  @NonNull
  public final TextView snText;

  @NonNull
  public final ConstraintLayout timeLayout;

  @NonNull
  public final TextView timeTitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final TextView userNum;

  @NonNull
  public final ConstraintLayout versionLayout;

  @NonNull
  public final TextView versionText;

  @NonNull
  public final TextView versionTitle;

  /**
   * view1 to view10 are declared as plain View, so only base View methods are available without a
   * cast.
   */
  @NonNull
  public final View view1;

  @NonNull
  public final View view10;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  @NonNull
  public final View view4;

  @NonNull
  public final View view5;

  @NonNull
  public final View view6;

  @NonNull
  public final View view7;

  @NonNull
  public final View view8;

  @NonNull
  public final View view9;

  @NonNull
  public final ConstraintLayout voiceLayout;

  @NonNull
  public final TextView voiceTitle;

  /**
   * Parameters follow the names in string order, which is why view10 comes between view1 and
   * view2. The concrete class must pass its array slots in this same order. A swap between two
   * arguments of the same type, such as two of the ten plain Views, passes the type checks but
   * wires the wrong view to the field.
   */
  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, ConstraintLayout dataLayout, TextView dataTitle, ImageView editIp,
      ConstraintLayout internetLayout, ConstraintLayout ipLayout, TextView ipText,
      ImageView pushUser, ConstraintLayout recordLayout, TextView recordTitle,
      ImageView requestJump, TextView requestNum, ConstraintLayout restartLayout,
      ConstraintLayout setLayout, TextView setTitle, ConstraintLayout snLayout, TextView snText,
      ConstraintLayout timeLayout, TextView timeTitle, TextView title,
      ConstraintLayout titleLayout, TextView userNum, ConstraintLayout versionLayout,
      TextView versionText, TextView versionTitle, View view1, View view10, View view2, View view3,
      View view4, View view5, View view6, View view7, View view8, View view9,
      ConstraintLayout voiceLayout, TextView voiceTitle) {
    // _localFieldCount is passed on to ViewDataBinding, which sizes its observer storage from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.dataLayout = dataLayout;
    this.dataTitle = dataTitle;
    this.editIp = editIp;
    this.internetLayout = internetLayout;
    this.ipLayout = ipLayout;
    this.ipText = ipText;
    this.pushUser = pushUser;
    this.recordLayout = recordLayout;
    this.recordTitle = recordTitle;
    this.requestJump = requestJump;
    this.requestNum = requestNum;
    this.restartLayout = restartLayout;
    this.setLayout = setLayout;
    this.setTitle = setTitle;
    this.snLayout = snLayout;
    this.snText = snText;
    this.timeLayout = timeLayout;
    this.timeTitle = timeTitle;
    this.title = title;
    this.titleLayout = titleLayout;
    this.userNum = userNum;
    this.versionLayout = versionLayout;
    this.versionText = versionText;
    this.versionTitle = versionTitle;
    this.view1 = view1;
    this.view10 = view10;
    this.view2 = view2;
    this.view3 = view3;
    this.view4 = view4;
    this.view5 = view5;
    this.view6 = view6;
    this.view7 = view7;
    this.view8 = view8;
    this.view9 = view9;
    this.voiceLayout = voiceLayout;
    this.voiceTitle = voiceTitle;
  }

  /**
   * Uses the default DataBindingComponent; with attachToRoot false the root only lends layout
   * parameters and is not modified.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.activity_setting and returns the binding created for it.
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, root, attachToRoot, component);
  }

  /**
   * Inflates detached, with no parent.
   */
  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false leaves the inflated view unattached.
    return ViewDataBinding.<ActivitySettingBinding>inflateInternal(inflater, R.layout.activity_setting, null, false, component);
  }

  /**
   * The view must be the root of activity_setting; the default component is used.
   */
  public static ActivitySettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is needed because ViewDataBinding.bind returns the base type.
    return (ActivitySettingBinding)bind(component, view, R.layout.activity_setting);
  }
}
