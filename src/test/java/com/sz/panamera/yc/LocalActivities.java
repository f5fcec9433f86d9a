/*
 * Shadows LocalActivityManager so that each tab id maps to one Robolectric ActivityController,
 * built and resumed on its first startActivity and reused afterwards. `current` is the tab last
 * started, and the pause, stop and resume dispatches go only to that tab. `paused` keeps a pause
 * or resume from being delivered twice in a row. Destroy tears down every tab built so far and
 * forgets all of them.
 */
package com.sz.panamera.yc;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Main's tabs: Robolectric's ActivityThread cannot launch embedded activities, so
 * this shadow builds each tab's activity (created, started, resumed) and hands its window to the group.
 */
@Implements(LocalActivityManager.class)
public class LocalActivities {
    /**
     * Keeps insertion order, so the destroy dispatch walks the tabs in the order they were first
     * started.
     */
    final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
    String current;
    /**
     * Set by dispatchPause and cleared by dispatchResume; a resume with no pause before it does
     * not restart the tab, and a second pause does not pause it again.
     */
    boolean paused;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        // A repeated start with the same id reuses the existing controller and does not look at
        // the new intent.
        ActivityController<? extends Activity> c = started.get(id);
        if (c == null) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
            started.put(id, c);
        }
        current = id;
        return c.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() {
        // With no tab started yet there is no current activity, so null is returned.
        return current == null ? null : started.get(current).get();
    }

    @Implementation
    protected Activity getActivity(String id) {
        return started.containsKey(id) ? started.get(id).get() : null;
    }

    /** The group's pause, stop and resume reach the tab on show, as on a device. */
    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (current != null && !paused) started.get(current).pause();
        paused = true;
    }

    @Implementation
    protected void dispatchStop() {
        if (current != null) started.get(current).stop();
    }

    @Implementation
    protected void dispatchResume() {
        // restart comes before resume, so a tab stopped while paused goes through the same steps
        // as on a device.
        if (current != null && paused) started.get(current).restart().resume();
        paused = false;
    }

    @Implementation
    protected void dispatchDestroy(boolean finishing) {
        // Every built tab, not just the current one, runs pause, stop and destroy; clearing the
        // map lets a later startActivity build fresh ones.
        for (ActivityController<? extends Activity> c : started.values()) c.pause().stop().destroy();
        started.clear();
    }
}
