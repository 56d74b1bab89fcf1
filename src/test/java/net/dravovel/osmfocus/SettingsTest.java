/*
 * Tests that changes made on the settings screen reach the map under Robolectric. Hiding relations
 * must survive recreating the activity and remove a relation's tags from the tag boxes. Choosing
 * Ellipsize must turn tag rows into single lines cut at the end. Allowing zoom beyond the base map
 * must raise the map's max zoom. openSettings opens the screen from the map's settings button,
 * clickRow clicks the row that holds a given icon, and tagBoxTexts reads what the tag boxes show.
 */
package net.dravovel.osmfocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import net.dravovel.osmfocus.view.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.OsmApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static MapFragment map(Activity activity) {
        return (MapFragment) ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void openSettings(Activity activity) {
        map(activity).getBinding().settingsBtn.performClick();
        // The relations row icon appearing marks the settings screen as shown.
        Helpers.waitFor(() -> activity.findViewById(R.id.showRelationsIcon) != null);
    }

    private static void clickRow(Activity activity, int iconId) {
        ((View) activity.findViewById(iconId).getParent()).performClick();
        Helpers.waitFor(() -> true);
    }

    private static List<String> tagBoxTexts(Activity activity) {
        return Helpers.visibleTexts(map(activity).getBinding().tagBoxLayout);
    }

    @Test
    public void hiddenRelationsStayHiddenAfterARestart() throws Exception {
        OsmApiServer server = Helpers.startApi();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            // Waits until a relation's tag is on screen first, so its absence later proves the
            // setting took effect and not that loading was slow.
            Helpers.waitFor(() -> tagBoxTexts(controller.get()).contains("type=route"));
            openSettings(controller.get());
            clickRow(controller.get(), R.id.showRelationsIcon);
            assertTrue(Helpers.visibleTexts(controller.get().findViewById(R.id.container)).contains("Relations are hidden"));
            // recreate rebuilds the activity, so the hidden state that remains afterwards must
            // come from stored settings. A fresh Settings then reads it back as false.
            controller.recreate();
            Helpers.waitFor(() -> controller.get().findViewById(R.id.showRelationsIcon) != null);
            assertTrue(Helpers.visibleTexts(controller.get().findViewById(R.id.container)).contains("Relations are hidden"));
            assertFalse(new Settings(controller.get()).getRelationsShown().getValue());
            // Popping the back stack returns to the map. The wait for amenity=cafe shows the boxes
            // were filled again before the relation's absence is checked.
            controller.get().getSupportFragmentManager().popBackStackImmediate();
            Helpers.waitFor(() -> tagBoxTexts(controller.get()).contains("amenity=cafe"));
            assertFalse(tagBoxTexts(controller.get()).contains("type=route"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void ellipsizeMakesTagRowsOneLine() throws Exception {
        OsmApiServer server = Helpers.startApi();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            Activity activity = controller.get();
            Helpers.waitFor(() -> tagBoxTexts(activity).contains("amenity=cafe"));
            openSettings(activity);
            clickRow(activity, R.id.tagBoxLongLinesIcon);
            // The long-lines row opens a list dialog, and item 1 of that list is taken as
            // Ellipsize, which the next assert confirms.
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            choices.performItemClick(choices.getChildAt(1), 1, 1);
            Helpers.waitFor(() -> true);
            assertTrue(Helpers.visibleTexts(activity.findViewById(R.id.container)).contains("Ellipsize"));
            ((MainActivity) activity).getSupportFragmentManager().popBackStackImmediate();
            Helpers.waitFor(() -> tagBoxTexts(activity).contains("amenity=cafe"));
            // A tag box row reads key=value. With Ellipsize it must be limited to one line and cut
            // at its end.
            TextView row = findText(map(activity).getBinding().tagBoxLayout, "opening_hours=Mo-Su 08:00-20:00");
            assertEquals(1, row.getMaxLines());
            assertEquals(TextUtils.TruncateAt.END, row.getEllipsize());
        } finally {
            server.stop();
        }
    }

    @Test
    public void zoomBeyondTheBaseMapRaisesTheMapsMaxZoom() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            Activity activity = controller.get();
            Helpers.waitFor(() -> true);
            // The map starts with 19 as its max zoom, before the setting is switched on.
            assertEquals(19.0, map(activity).getBinding().map.getMaxZoomLevel(), 0);
            openSettings(activity);
            clickRow(activity, R.id.zoomBeyondBaseMapMaxIcon);
            // The row click must also flip the row's switch.
            assertTrue(((android.widget.Checkable) activity.findViewById(R.id.zoomBeyondBaseMapMaxSwitch)).isChecked());
            ((MainActivity) activity).getSupportFragmentManager().popBackStackImmediate();
            Helpers.waitFor(() -> true);
            assertEquals(MapFragment.MAX_ZOOM, map(activity).getBinding().map.getMaxZoomLevel(), 0);
        }
    }

    /**
     * Searches depth first for the first TextView whose text equals text exactly. It returns null
     * if there is none, and the caller's getMaxLines then throws.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
