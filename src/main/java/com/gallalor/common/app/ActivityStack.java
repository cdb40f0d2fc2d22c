/*
 * Keeps a process-wide stack of activities behind a lazily created singleton. getInstance creates
 * the instance and the shared static stack together, so it must run before the other methods,
 * which read the stack directly. Activities are pushed with addActivity and dropped with
 * removeActivity or finishActivity. getTopActivity reads the one added most recently.
 */
package com.gallalor.common.app;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {
    private static Stack<Activity> activityStack;
    private static ActivityStack instance;

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
            activityStack = new Stack<>();
        }
        return instance;
    }

    public boolean isEmpty() {
        return activityStack == null || activityStack.empty();
    }

    public Activity getTopActivity() {
        // Returns the most recently added activity still tracked, or null when the stack is empty.
        return activityStack.size() > 0 ? activityStack.peek() : null;
    }

    public void finishActivity(Activity activity) {
        if (activity != null) {
            try {
                activityStack.remove(activity);
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addActivity(Activity activity) {
        if (activity != null) {
            try {
                activityStack.add(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void finishAllActivities() {
        try {
            // Each popped activity is already off the stack, so the remove inside finishActivity
            // finds nothing and only finish runs.
            while (activityStack.size() > 0) {
                finishActivity(activityStack.pop());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeActivity(Activity activity) {
        try {
            // Removes the activity wherever it sits in the stack, not only when it is on top.
            if (activityStack.size() > 0) {
                activityStack.remove(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
