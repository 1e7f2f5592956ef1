/*
 * Maps this module's six layout resource ids to their generated binding classes. getDataBinder
 * turns a resource id into a small local index through INTERNAL_LAYOUT_ID_LOOKUP, checks the root
 * view's tag against the expected tag string and builds the matching binding. getLayoutId goes the
 * other way, from tag string to resource id, and convertBrIdToString turns a BR id into its name.
 * collectDependencies passes the base-adapters mapper to the framework, so bindings from that
 * library are resolved as well.
 */
package com.ll.yunjian;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local indices start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can only
   * mean the layout does not belong to this mapper.
   */
  private static final int LAYOUT_ACTIVITYFAILEDUSERS = 1;

  private static final int LAYOUT_ACTIVITYITEMUSER = 2;

  private static final int LAYOUT_ACTIVITYREGISTERANDRECOGNIZE = 3;

  private static final int LAYOUT_ACTIVITYREQUESTFAIL = 4;

  private static final int LAYOUT_ACTIVITYSETTING = 5;

  private static final int LAYOUT_ACTIVITYUSERSEARCH = 6;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(6);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_failed_users, LAYOUT_ACTIVITYFAILEDUSERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_item_user, LAYOUT_ACTIVITYITEMUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_register_and_recognize, LAYOUT_ACTIVITYREGISTERANDRECOGNIZE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_request_fail, LAYOUT_ACTIVITYREQUESTFAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_setting, LAYOUT_ACTIVITYSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_user_search, LAYOUT_ACTIVITYUSERSEARCH);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.activity_setting yields 5 and selects the activity_setting case, while
    // an unknown id yields 0 and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag written into the inflated root names the layout it came from, so without a tag the
      // layout cannot be checked.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYFAILEDUSERS: {
          // Each layout has only the "_0" tag, so a root with any other tag came from a different
          // layout and is rejected with an exception instead of being bound wrongly.
          if ("layout/activity_failed_users_0".equals(tag)) {
            return new com.ll.yunjian.databinding.ActivityFailedUsersBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_failed_users is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYITEMUSER: {
          if ("layout/activity_item_user_0".equals(tag)) {
            return new com.ll.yunjian.databinding.ActivityItemUserBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_item_user is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREGISTERANDRECOGNIZE: {
          if ("layout/activity_register_and_recognize_0".equals(tag)) {
            return new com.ll.yunjian.databinding.ActivityRegisterAndRecognizeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_register_and_recognize is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYREQUESTFAIL: {
          if ("layout/activity_request_fail_0".equals(tag)) {
            return new com.ll.yunjian.databinding.ActivityRequestFailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_request_fail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSETTING: {
          if ("layout/activity_setting_0".equals(tag)) {
            return new com.ll.yunjian.databinding.ActivitySettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYUSERSEARCH: {
          if ("layout/activity_user_search_0".equals(tag)) {
            return new com.ll.yunjian.databinding.ActivityUserSearchBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_user_search is invalid. Received: " + tag);
        }
      }
    }
    // A null result means this mapper does not handle the id.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This overload handles roots inflated as several views. No case is registered in its switch,
    // so a known id still has its tag checked and then returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same result as an unknown tag.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The ternary avoids unboxing a null Integer. For example, "layout/activity_user_search_0"
    // returns R.layout.activity_user_search.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 3 make SparseArray.get return null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Wrapping the framework's base-adapters mapper lets its bindings be found through this
    // mapper.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * The keys match the constants in BR, so the two tables must change together.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(4);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "compareResultList");
      sKeys.put(2, "drawRectInfoText");
      sKeys.put(3, "recognizeNotice");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The keys are the same tag strings that getDataBinder checks, each mapped back to its layout
     * resource id.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(6);

    static {
      sKeys.put("layout/activity_failed_users_0", com.ll.yunjian.R.layout.activity_failed_users);
      sKeys.put("layout/activity_item_user_0", com.ll.yunjian.R.layout.activity_item_user);
      sKeys.put("layout/activity_register_and_recognize_0", com.ll.yunjian.R.layout.activity_register_and_recognize);
      sKeys.put("layout/activity_request_fail_0", com.ll.yunjian.R.layout.activity_request_fail);
      sKeys.put("layout/activity_setting_0", com.ll.yunjian.R.layout.activity_setting);
      sKeys.put("layout/activity_user_search_0", com.ll.yunjian.R.layout.activity_user_search);
    }
  }
}
