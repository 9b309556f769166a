package com.melriza.ykgjj.Common.Util;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open screens (BaseActivity adds and removes itself), so that the app can close them
 * all at once.
 */
public class KActivityStack {
    private static final KActivityStack INSTANCE = new KActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static KActivityStack getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Closes every open screen, the caller's too: the app is left. */
    public void appExit(Context context) {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
