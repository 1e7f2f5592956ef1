/*
 * Binds the settings screen layout to typed view references. A static table assigns each layout
 * view id a slot index, and mapBindings fills a 38-slot array from the inflated root. The private
 * constructor then hands each slot, cast to its widget type, to the superclass. The layout has no
 * variables and no observable fields, so the rebind cycle only tracks one dirty bit: invalidateAll
 * sets it and requests a rebind, and executeBindings clears it without changing any view.
 */
package com.ll.yunjian.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.ll.yunjian.R;

public class ActivitySettingBindingImpl extends ActivitySettingBinding  {

    /**
     * Null because the layout embeds no included layouts, so mapBindings has no include entries to
     * resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot numbers here must match the bindings indices read in the private constructor. Slot
        // 0 is the root, so ids start at 1, and the highest slot, 37, is why mapBindings is asked
        // for 38 entries. Adding or reordering a view means updating both places.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.titleLayout, 1);
        sViewsWithIds.put(R.id.backBtn, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.dataLayout, 4);
        sViewsWithIds.put(R.id.dataTitle, 5);
        sViewsWithIds.put(R.id.userNum, 6);
        sViewsWithIds.put(R.id.pushUser, 7);
        sViewsWithIds.put(R.id.view1, 8);
        sViewsWithIds.put(R.id.recordLayout, 9);
        sViewsWithIds.put(R.id.recordTitle, 10);
        sViewsWithIds.put(R.id.requestNum, 11);
        sViewsWithIds.put(R.id.requestJump, 12);
        sViewsWithIds.put(R.id.view2, 13);
        sViewsWithIds.put(R.id.ipLayout, 14);
        sViewsWithIds.put(R.id.ipText, 15);
        sViewsWithIds.put(R.id.editIp, 16);
        sViewsWithIds.put(R.id.view3, 17);
        sViewsWithIds.put(R.id.internetLayout, 18);
        sViewsWithIds.put(R.id.versionTitle, 19);
        sViewsWithIds.put(R.id.view4, 20);
        sViewsWithIds.put(R.id.voiceLayout, 21);
        sViewsWithIds.put(R.id.voiceTitle, 22);
        sViewsWithIds.put(R.id.view7, 23);
        sViewsWithIds.put(R.id.timeLayout, 24);
        sViewsWithIds.put(R.id.timeTitle, 25);
        sViewsWithIds.put(R.id.view5, 26);
        sViewsWithIds.put(R.id.setLayout, 27);
        sViewsWithIds.put(R.id.setTitle, 28);
        sViewsWithIds.put(R.id.view10, 29);
        sViewsWithIds.put(R.id.restartLayout, 30);
        sViewsWithIds.put(R.id.view9, 31);
        sViewsWithIds.put(R.id.snLayout, 32);
        sViewsWithIds.put(R.id.snText, 33);
        sViewsWithIds.put(R.id.view6, 34);
        sViewsWithIds.put(R.id.versionLayout, 35);
        sViewsWithIds.put(R.id.versionText, 36);
        sViewsWithIds.put(R.id.view8, 37);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivitySettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns an Object[] indexed by slot. It is
        // computed inside this(...) so the superclass constructor can receive the views before any
        // field of this class is assigned.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private ActivitySettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observable local fields. Arguments follow the superclass parameter
        // order, not slot order: backBtn is slot 2 but comes first, and titleLayout, slot 1, comes
        // far later.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[16]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[30]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
            , (android.widget.TextView) bindings[28]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[32]
            , (android.widget.TextView) bindings[33]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[35]
            , (android.widget.TextView) bindings[36]
            , (android.widget.TextView) bindings[19]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[29]
            , (android.view.View) bindings[13]
            , (android.view.View) bindings[17]
            , (android.view.View) bindings[20]
            , (android.view.View) bindings[26]
            , (android.view.View) bindings[34]
            , (android.view.View) bindings[23]
            , (android.view.View) bindings[37]
            , (android.view.View) bindings[31]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[21]
            , (android.widget.TextView) bindings[22]
            );
        // Slot 0 is the root ConstraintLayout itself, which has no id in the table. Its plain tag
        // is cleared, then setRootTag records this binding on root so it can later be found from
        // the view.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules the first rebind, so executeBindings runs once
        // after construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because nothing in the layout can change independently.
                // Assigning rather than OR-ing also narrows the all-ones initial value to 0x1.
                mDirtyFlags = 0x1L;
        }
        // Only schedules executeBindings; the views are not touched synchronously here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from invalidateAll until the next executeBindings clears the flag.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so any id is accepted and reported as set without
        // anything being stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (the count passed up is 0), so there is never a
        // change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared under the same lock used by invalidateAll and hasPendingBindings, so those
            // see a consistent value across threads. No view is updated because nothing is bound.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
