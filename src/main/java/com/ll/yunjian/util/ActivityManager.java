/*
 * Keeps a process-wide stack of activities in one instance, created when the class loads; callers
 * push and remove activities through that instance.
 */
package com.ll.yunjian.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The stack of live activities: BaseActivity pushes each one in onCreate and removes it in
 * onDestroy. Used on the main thread.
 */
public class ActivityManager {
    private static final ActivityManager INSTANCE = new ActivityManager();
    private final Stack<Activity> activities = new Stack<>();

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.push(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes by equals, so an activity that was never pushed or was already removed leaves
        // the stack unchanged.
        activities.remove(activity);
    }
}
