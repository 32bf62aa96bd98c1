/*
 * Static helper for code that needs an Activity but is handed none: getTopActivity scans the
 * process's activity records and returns the first one that is resumed.
 */
package com.meltezo.adv2.utils;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.Map;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * The activity now in front (resumed), or null when there is none. It is read from the
     * process's ActivityThread, so the app sets nothing up for it.
     */
    public static Activity getTopActivity() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            // mActivities maps each activity token to a record whose activity field holds the
            // Activity; these are hidden framework fields.
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>) activitiesField.get(thread);
            Field resumedField = Activity.class.getDeclaredField("mResumed");
            resumedField.setAccessible(true);
            // If several activities report resumed, the map's iteration order decides which one is
            // returned.
            for (Object record : activities.values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity != null && resumedField.getBoolean(activity)) {
                    return activity;
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            // A missing field, denied access or wrong cast ends here as null, the same result as
            // when no activity is resumed.
            return null;
        }
        return null;
    }
}
