/*
 * Concrete binding for the register-and-recognize layout: it locates every view once through
 * mapBindings, then keeps the views in step with the CompareResult list and the notice string
 * using bit flags. Each setter stores its value, sets its bit under the object lock and requests a
 * rebind. executeBindings later takes and clears the bits and updates only the views whose bits
 * are set. invalidateAll, called at the end of construction, sets the catch-all bit so the first
 * pass applies every binding.
 */
package com.ll.yunjian.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ll.yunjian.R;

public class ActivityRegisterAndRecognizeBindingImpl extends ActivityRegisterAndRecognizeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array. Slots 0, 1 and 2 have no entry here;
     * they are the three views whose tags the constructor clears after mapping.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.lineLeft, 3);
        sViewsWithIds.put(R.id.guideline, 4);
        sViewsWithIds.put(R.id.lineRight, 5);
        sViewsWithIds.put(R.id.time, 6);
        sViewsWithIds.put(R.id.date, 7);
        sViewsWithIds.put(R.id.lightUp, 8);
        sViewsWithIds.put(R.id.wifiStatusOK, 9);
        sViewsWithIds.put(R.id.wifiStatusFail, 10);
        sViewsWithIds.put(R.id.settingBtn, 11);
        sViewsWithIds.put(R.id.faceRefresh, 12);
        sViewsWithIds.put(R.id.faceMain, 13);
        sViewsWithIds.put(R.id.dual_camera_ll_parent, 14);
        sViewsWithIds.put(R.id.fl_recognize_ir, 15);
        sViewsWithIds.put(R.id.dual_camera_texture_preview_ir, 16);
        sViewsWithIds.put(R.id.dual_camera_face_rect_view_ir, 17);
        sViewsWithIds.put(R.id.dual_camera_texture_preview_rgb, 18);
        sViewsWithIds.put(R.id.dual_camera_face_rect_view, 19);
        sViewsWithIds.put(R.id.circleBar, 20);
        sViewsWithIds.put(R.id.noNetText, 21);
        sViewsWithIds.put(R.id.userNum, 22);
        sViewsWithIds.put(R.id.version, 23);
    }
    /**
     * Notice TextView from slot 1; it has no public field and is only written by executeBindings.
     */
    @NonNull
    private final android.widget.TextView mboundView1;

    public ActivityRegisterAndRecognizeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ActivityRegisterAndRecognizeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array has 24 slots, indices 0 to 23. This call passes 0 local observable fields,
        // then casts each slot to the type the super constructor expects; for example, slot 2 is
        // the person RecyclerView and slot 0 is the root ConstraintLayout mainContent.
        super(bindingComponent, root, 0
            , (com.ll.yunjian.ui.model.CirclePgBar) bindings[20]
            , (android.widget.TextView) bindings[7]
            , (com.ll.yunjian.widget.FaceRectView) bindings[19]
            , (com.ll.yunjian.widget.FaceRectView) bindings[17]
            , (android.widget.FrameLayout) bindings[14]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (android.view.TextureView) bindings[16]
            , (android.view.TextureView) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (android.widget.ImageView) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[23]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[9]
            );
        // Clears the tags of the three bound views that have no id entry in sViewsWithIds.
        this.dualCameraRecyclerViewPerson.setTag(null);
        this.mainContent.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        // Stores the binding on the root view so a later bind call on the same root can find it.
        setRootTag(root);
        // Replaces the all-ones starting flags with the catch-all bit and schedules the first
        // pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 3 is part of both masks tested in executeBindings (0x9 and 0xa), so
                // assigning rather than OR-ing still refreshes every view.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable ids 1, 2 and 3 select the three setters; any other id leaves everything
        // unchanged and returns false. The casts throw ClassCastException on a value of the wrong
        // type.
        if (1 == variableId) {
            setCompareResultList((java.util.List<com.ll.yunjian.ui.model.CompareResult>) variable);
        }
        else if (3 == variableId) {
            setRecognizeNotice((java.lang.String) variable);
        }
        else if (2 == variableId) {
            setDrawRectInfoText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCompareResultList(@Nullable java.util.List<com.ll.yunjian.ui.model.CompareResult> CompareResultList) {
        // The field is written before the bit is set under the lock, so a pass that sees the bit
        // also sees the new list.
        this.mCompareResultList = CompareResultList;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    public void setRecognizeNotice(@Nullable java.lang.String RecognizeNotice) {
        this.mRecognizeNotice = RecognizeNotice;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    public void setDrawRectInfoText(@Nullable java.lang.String DrawRectInfoText) {
        // Only stores the value: no dirty bit, notification or rebind follows.
        this.mDrawRectInfoText = DrawRectInfoText;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every change because the binding observes no local fields (count 0 in
        // the constructor).
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, so a setter running during this pass
        // sets its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<com.ll.yunjian.ui.model.CompareResult> compareResultList = mCompareResultList;
        java.lang.String recognizeNotice = mRecognizeNotice;
        // Mask 0x9 is bit 0 (list) plus bit 3 (all). After only setRecognizeNotice the flags are
        // 0x2: 0x2 & 0x9 is 0, so the RecyclerView is skipped, while 0x2 & 0xa is 2, so the text
        // is set.
        if ((dirtyFlags & 0x9L) != 0) {
            // Hands the RecyclerView and the list, possibly null, to the app's BindingUtil helper.
            com.ll.yunjian.util.BindingUtil.setCompareResultList(this.dualCameraRecyclerViewPerson, compareResultList);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, recognizeNotice);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): compareResultList
        flag 1 (0x2L): recognizeNotice
        flag 3 (0x8L): all bindings
    flag mapping end*/
}
