package com.drabenia.customlibrary.baseui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open activities, oldest first.
 */
public class ActivityCollections {

    private static final ActivityCollections INSTANCE = new ActivityCollections();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityCollections getInstance() {
        return INSTANCE;
    }

    void add(Activity activity) {
        activities.add(activity);
    }

    void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every activity below the newest open one, so it is left alone in the task.
     */
    public void clearToTop() {
        Activity top = null;
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.isFinishing()) {
                continue;
            }
            if (top != null) {
                top.finish();
            }
            top = activity;
        }
    }
}
