package net.dravovel.osmfocus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import standin.OsmApiServer;

/** What the tests share: the API stand-in, waiting for the app, reading the screen. */
public final class Helpers {
    private Helpers() {
    }

    public static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** Starts the OSM API stand-in and points the app's API setting at it. */
    public static OsmApiServer startApi() throws Exception {
        OsmApiServer server = new OsmApiServer(OsmApiServer.DEFAULT_DATA).start();
        app().getSettings().setOsmApiUrl(server.getBaseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    public static void waitFor(BooleanSupplier condition) {
        // Gives up after 20 s. Since the condition is checked after each idle, a condition that is
        // always true runs the looper exactly once.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting");
            try {
                // The 20 ms pause lets other threads make progress before the next round.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clicks each action row (the parent of its text) and checks the URI of the activity it starts. */
    public static void assertRowsOpen(android.app.Activity activity, View screen, int[] rowTexts, String[] uris) {
        for (int i = 0; i < rowTexts.length; i++) {
            ((View) screen.findViewById(rowTexts[i]).getParent()).performClick();
            waitFor(() -> true);
            // Each row's click must start exactly one activity; reading it removes it, so the next
            // row sees only its own.
            android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
            org.junit.Assert.assertEquals(android.content.Intent.ACTION_VIEW, intent.getAction());
            org.junit.Assert.assertEquals(uris[i], intent.getDataString());
        }
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view (INVISIBLE or GONE) hides its whole subtree; empty texts are skipped.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Depth first, so a parent's text comes before its children's.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
