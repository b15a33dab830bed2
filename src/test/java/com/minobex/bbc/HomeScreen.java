package com.minobex.bbc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormevex.ebase.data.ListenActicle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Test support for the home screen: start it as the launcher does, find its lists, click and see what opens. */
public final class HomeScreen {

    private HomeScreen() {
    }

    /** Starts Tabhome against the stub server and waits until the daily list shows. */
    public static Tabhome start() throws Exception {
        return launch().get();
    }

    /** The same, keeping the controller to drive the lifecycle. */
    public static ActivityController<Tabhome> launch() throws Exception {
        TestHelper.server();
        ActivityController<Tabhome> controller = Robolectric.buildActivity(Tabhome.class).setup();
        final Tabhome home = controller.get();
        // Ready once a list whose first item is a ListenActicle is on screen, that is, the daily
        // list has rows.
        TestHelper.waitUntil(() -> list(home, ListenActicle.class) != null);
        return controller;
    }

    /** Like TestHelper.waitUntil, but lets the main looper's clock run on, for work posted with a delay. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s of wall-clock time; each round moves the main looper clock on by 100
        // ms.
        long end = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in 10 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** The list on screen whose first row holds an item of this type, or null. */
    public static ListView list(Activity activity, Class<?> itemType) {
        return find(activity.getWindow().getDecorView(), itemType);
    }

    private static ListView find(View v, Class<?> itemType) {
        if (v instanceof ListView) {
            ListView l = (ListView) v;
            // An empty adapter never matches, so a list that has not loaded yet reads as null.
            if (l.getAdapter() != null && l.getAdapter().getCount() > 0 && itemType.isInstance(l.getAdapter().getItem(0))) {
                return l;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i), itemType);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    /** Taps a row of the list as a person would. */
    public static void tapRow(ListView list, int position) {
        // Builds a fresh row view, so the click works even for rows that are not laid out on
        // screen.
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        TestHelper.idle();
    }

    /** Clicks the view (a drawer button where the drawer has one) and returns the screen it asked to open (null when none). */
    public static Intent click(Activity activity, int id) {
        View drawer = activity.findViewById(R.id.drawer_layout);
        // Child 1 of the drawer layout is searched first, so a drawer button wins over a view with
        // the same id elsewhere.
        View v = drawer != null ? ((ViewGroup) drawer).getChildAt(1).findViewById(id) : null;
        (v != null ? v : activity.findViewById(id)).performClick();
        TestHelper.idle();
        // Takes the started intent off the queue, so each call returns only what this click
        // opened.
        return nextStarted();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
