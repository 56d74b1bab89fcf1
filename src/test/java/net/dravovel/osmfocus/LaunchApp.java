package net.dravovel.osmfocus;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.OsmApiServer;

/**
 * Starts the app as its launcher does, on the OSM API stand-in, and prints what the map screen
 * shows once the tag boxes are filled: `mvn -q test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void mapShowsTheTagsOfTheFeaturesNearTheCentre() throws Exception {
        OsmApiServer server = Helpers.startApi();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            Activity activity = controller.get();
            // The cafe tag appears only once the tag boxes are filled from the server's data.
            Helpers.waitFor(() -> Helpers.visibleTexts(activity.getWindow().getDecorView()).contains("amenity=cafe"));
            List<String> texts = Helpers.visibleTexts(activity.getWindow().getDecorView());
            // Printing the screen is the point of this class; the asserts check only two tags.
            System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
            texts.forEach(text -> System.out.println("  " + text));
            assertTrue(texts.contains("name=Cafe am Platz"));
            assertTrue(texts.contains("building=yes"));
        } finally {
            server.stop();
        }
    }
}
