/*
 * Exposes the views of the activity_register_and_recognize layout as final typed fields and
 * declares three bindable values: a CompareResult list, a recognition notice string and a rect
 * info string. The static inflate and bind factories pass the layout id to ViewDataBinding, which
 * builds the concrete subclass in the next file. That subclass fills every field through the
 * protected constructor and implements the abstract setters that push values into the views.
 * Callers inflate or bind first, then call the setters; the getters only read back the last stored
 * value.
 */
package com.ll.yunjian.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ll.yunjian.R;
import com.ll.yunjian.ui.model.CompareResult;
import com.ll.yunjian.widget.FaceRectView;

import java.util.List;

public abstract class ActivityRegisterAndRecognizeBinding extends ViewDataBinding {
  @NonNull
  public final com.ll.yunjian.ui.model.CirclePgBar circleBar;

  @NonNull
  public final TextView date;

  @NonNull
  public final FaceRectView dualCameraFaceRectView;

  @NonNull
  public final FaceRectView dualCameraFaceRectViewIr;

  @NonNull
  public final FrameLayout dualCameraLlParent;

  @NonNull
  public final RecyclerView dualCameraRecyclerViewPerson;

  @NonNull
  public final TextureView dualCameraTexturePreviewIr;

  @NonNull
  public final TextureView dualCameraTexturePreviewRgb;

  @NonNull
  public final ConstraintLayout faceMain;

  @NonNull
  public final LinearLayout faceRefresh;

  @NonNull
  public final FrameLayout flRecognizeIr;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView lightUp;

  @NonNull
  public final Guideline lineLeft;

  @NonNull
  public final Guideline lineRight;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final TextView noNetText;

  @NonNull
  public final TextView settingBtn;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView userNum;

  @NonNull
  public final TextView version;

  @NonNull
  public final ImageView wifiStatusFail;

  @NonNull
  public final ImageView wifiStatusOK;

  /**
   * Last list handed to setCompareResultList; the concrete setter stores it here before marking it
   * dirty, so executeBindings reads the newest list.
   */
  @Bindable
  protected List<CompareResult> mCompareResultList;

  /**
   * Last string handed to setRecognizeNotice; it becomes the text of the unnamed TextView that the
   * concrete class keeps at binding slot 1.
   */
  @Bindable
  protected String mRecognizeNotice;

  /**
   * Last string handed to setDrawRectInfoText; the concrete setter stores it without marking
   * anything dirty, so it is only read back through the getter.
   */
  @Bindable
  protected String mDrawRectInfoText;

  /**
   * Stores each view as given. The concrete class casts entries of its mapped bindings array in
   * exactly this parameter order, so adding or reordering a view means changing both lists
   * together.
   */
  protected ActivityRegisterAndRecognizeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, com.ll.yunjian.ui.model.CirclePgBar circleBar, TextView date,
      FaceRectView dualCameraFaceRectView, FaceRectView dualCameraFaceRectViewIr,
      FrameLayout dualCameraLlParent, RecyclerView dualCameraRecyclerViewPerson,
      TextureView dualCameraTexturePreviewIr, TextureView dualCameraTexturePreviewRgb,
      ConstraintLayout faceMain, LinearLayout faceRefresh, FrameLayout flRecognizeIr,
      Guideline guideline, ImageView lightUp, Guideline lineLeft, Guideline lineRight,
      ConstraintLayout mainContent, TextView noNetText, TextView settingBtn, TextView time,
      TextView userNum, TextView version, ImageView wifiStatusFail, ImageView wifiStatusOK) {
    super(_bindingComponent, _root, _localFieldCount);
    this.circleBar = circleBar;
    this.date = date;
    this.dualCameraFaceRectView = dualCameraFaceRectView;
    this.dualCameraFaceRectViewIr = dualCameraFaceRectViewIr;
    this.dualCameraLlParent = dualCameraLlParent;
    this.dualCameraRecyclerViewPerson = dualCameraRecyclerViewPerson;
    this.dualCameraTexturePreviewIr = dualCameraTexturePreviewIr;
    this.dualCameraTexturePreviewRgb = dualCameraTexturePreviewRgb;
    this.faceMain = faceMain;
    this.faceRefresh = faceRefresh;
    this.flRecognizeIr = flRecognizeIr;
    this.guideline = guideline;
    this.lightUp = lightUp;
    this.lineLeft = lineLeft;
    this.lineRight = lineRight;
    this.mainContent = mainContent;
    this.noNetText = noNetText;
    this.settingBtn = settingBtn;
    this.time = time;
    this.userNum = userNum;
    this.version = version;
    this.wifiStatusFail = wifiStatusFail;
    this.wifiStatusOK = wifiStatusOK;
  }

  /**
   * Implemented by the concrete class, which stores the list, flags it dirty and requests a rebind
   * that passes it to the person RecyclerView; null is accepted.
   */
  public abstract void setCompareResultList(@Nullable List<CompareResult> CompareResultList);

  @Nullable
  public List<CompareResult> getCompareResultList() {
    return mCompareResultList;
  }

  /**
   * The concrete implementation stores the text and flags it so the next rebind sets it on the
   * notice TextView.
   */
  public abstract void setRecognizeNotice(@Nullable String RecognizeNotice);

  @Nullable
  public String getRecognizeNotice() {
    return mRecognizeNotice;
  }

  public abstract void setDrawRectInfoText(@Nullable String DrawRectInfoText);

  @Nullable
  public String getDrawRectInfoText() {
    return mDrawRectInfoText;
  }

  /**
   * Uses the default DataBindingComponent; with attachToRoot true the inflated root is added to
   * root, otherwise root only supplies layout parameters.
   */
  @NonNull
  public static ActivityRegisterAndRecognizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterAndRecognizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout resource and returns the binding created for it, typed
    // by the type argument.
    return ViewDataBinding.<ActivityRegisterAndRecognizeBinding>inflateInternal(inflater, R.layout.activity_register_and_recognize, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from a container until it is
   * attached.
   */
  @NonNull
  public static ActivityRegisterAndRecognizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityRegisterAndRecognizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRegisterAndRecognizeBinding>inflateInternal(inflater, R.layout.activity_register_and_recognize, null, false, component);
  }

  /**
   * Wraps an already inflated view; the view must be the root of activity_register_and_recognize,
   * since the lookup uses that layout id.
   */
  public static ActivityRegisterAndRecognizeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRegisterAndRecognizeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because ViewDataBinding.bind returns the base type.
    return (ActivityRegisterAndRecognizeBinding)bind(component, view, R.layout.activity_register_and_recognize);
  }
}
