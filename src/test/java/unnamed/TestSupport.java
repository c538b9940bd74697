package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import com.cyvevel.sync1.MainActivity;
import com.cyvevel.sync1.TimetableApp;

import keystore.SoftwareKeyStore;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared steps of the Robolectric tests: the keystore stand-in, letting background work finish,
 * and finding views by their text.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void installKeyStore() {
        SoftwareKeyStore.install();
    }

    /** Starts the launcher with first use accepted or not, once its timetable has loaded. */
    public static ActivityController<MainActivity> launchMain(TimetableApp app, boolean accepted) throws Exception {
        // commit, not apply, so the flag is written before the activity reads it.
        app.getSharedPreferences("first_use", 0).edit().putBoolean("accepted", accepted).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        settle(app.executor);
        return controller;
    }

    /**
     * Lets the given executors and the main looper run until both are quiet: each round waits for
     * the work queued on every executor, then runs what it posted to the main thread.
     */
    public static void settle(ExecutorService... executors) throws Exception {
        // The round count is fixed at eight, so a chain of more than eight executor-to-main
        // handoffs is left unfinished.
        for (int round = 0; round < 8; round++) {
            for (ExecutorService executor : executors) {
                // A shut-down executor would reject submit with RejectedExecutionException.
                if (!executor.isShutdown()) {
                    // Waiting for an empty task only proves earlier work is done when the executor
                    // runs tasks one at a time, in order.
                    executor.submit(() -> { }).get();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The visible texts under root, in screen order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out, null);
        return out;
    }

    /** The visible view under root whose text is exactly text, or null. */
    public static View find(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, null, views);
        for (View view : views) {
            // The cast holds because collect only gathers TextViews.
            if (text.contentEquals(((TextView) view).getText())) {
                return view;
            }
        }
        return null;
    }

    /** Clicks the first visible view with exactly this text that has a click listener. */
    public static void click(View root, String text) {
        List<View> views = new ArrayList<>();
        collect(root, null, views);
        for (View view : views) {
            if (text.contentEquals(((TextView) view).getText()) && view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no clickable \"" + text + "\" in " + texts(root));
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        // A hidden or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are never collected, so an empty text is never found or clicked.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            if (texts != null) {
                texts.add(((TextView) view).getText().toString());
            }
            if (views != null) {
                views.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }
}
