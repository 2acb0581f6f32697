/*
 * Turns Android's per-activity start and stop callbacks into app-wide foreground and background
 * events for one AppStateListener; the other five callbacks do nothing.
 */
package valnonix.apps.vd.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities: the first start calls onForeground, the stop of the last one
 * onBackground.
 */
public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {
    private final AppStateListener listener;
    private int startedActivities;

    public ActivityLifecycleListener(AppStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old count, so only the step from 0 to 1 fires; when one
        // activity opens another, the new one starts before the old one stops, so the count goes
        // 1, 2, 1 and neither event fires.
        if (startedActivities++ == 0) {
            listener.onForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The pre-decrement compares the new count, so only the step from 1 to 0 fires.
        if (--startedActivities == 0) {
            listener.onBackground();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
