/*
 * Tests notes end to end under Robolectric. A long press on the map opens the location actions,
 * and the create dialog posts a note to the local API server. The server then returns the note as
 * the third one, and tapping its marker opens the details screen. Other tests parse the default
 * note data straight from its file, open the details of a note with no creator and check its link
 * rows, and check what the note layouts show with no view model. The helpers dialog, at and
 * findButton find a shown dialog, turn a map point into a touch event, and search the view tree
 * for a labelled button.
 */
package net.dravovel.osmfocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import java.io.FileInputStream;
import java.util.List;

import net.dravovel.osmfocus.databinding.FragmentLocationActionsDialogBinding;
import net.dravovel.osmfocus.databinding.FragmentNoteDetailsBinding;
import net.dravovel.osmfocus.service.osm.NoteAndId;
import net.dravovel.osmfocus.service.osm.OsmApi;
import net.dravovel.osmfocus.view.CreateNoteDialog;
import net.dravovel.osmfocus.view.LocationActionsDialog;
import net.dravovel.osmfocus.view.MapFragment;
import net.dravovel.osmfocus.view.NoteDetailsFragment;
import net.dravovel.osmfocus.view.ToolbarContainerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.OsmApiServer;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    /**
     * Waits until a fragment of the given type is in the activity's fragment manager, then returns
     * the first one. findFirst().get() throws NoSuchElementException if that fragment is removed
     * between the wait and the lookup.
     */
    private static <T extends DialogFragment> T dialog(MainActivity activity, Class<T> type) {
        Helpers.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    /**
     * Turns a geographic point into the map's current screen pixels and wraps them in an ACTION_UP
     * event with zero times and no meta state. The pixel depends on the map's zoom and centre at
     * the time of the call, so the event is built just before it is used.
     */
    private static MotionEvent at(MapView map, GeoPoint point) {
        Point pixel = map.getProjection().toPixels(point, null);
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, pixel.x, pixel.y, 0);
    }

    @Test
    public void longPressCreatesANoteThatIsServedBackAndOpens() throws Exception {
        OsmApiServer server = Helpers.startApi();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            MapFragment map = (MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
            MapView mapView = map.getBinding().map;
            // Waits for the two notes of the default data, so the note created below becomes the
            // third in the list.
            Helpers.waitFor(() -> map.getVm().getNotes().getValue().size() == 2);
            // This point is where the long press lands. Overlay 0 is cast to the MapEventsOverlay
            // that handles long presses, so adding another overlay in front of it would break this
            // cast.
            GeoPoint point = new GeoPoint(52.5162, 13.3779);
            ((MapEventsOverlay) mapView.getOverlays().get(0)).onLongPress(at(mapView, point), mapView);

            // The dialog's first visible text must start with the pressed latitude, printed to
            // four decimals as 52.5162.
            LocationActionsDialog actions = dialog(activity, LocationActionsDialog.class);
            // Child 1 of the dialog's root is clicked as the action that creates a note.
            assertTrue(Helpers.visibleTexts(actions.requireView()).get(0).startsWith("Actions for 52.5162"));
            ((ViewGroup) actions.requireView()).getChildAt(1).performClick();

            CreateNoteDialog create = dialog(activity, CreateNoteDialog.class);
            View root = create.requireView();
            // The EditText is reached through its TextInputLayout. The assert that follows shows
            // that typing into it updates the view model's text, that is, the field is bound both
            // ways.
            EditText field = ((com.google.android.material.textfield.TextInputLayout) root.findViewById(R.id.name_text_field)).getEditText();
            field.setText("Street light broken");
            assertEquals("Street light broken", create.getVm().getText().get());
            // The Create button is found by its label, because findButton returns null if no label
            // matches, and performClick on null throws.
            findButton(root, activity.getString(R.string.create)).performClick();
            // A count of three means the note was posted and the list was loaded again from the
            // server.
            Helpers.waitFor(() -> map.getVm().getNotes().getValue().size() == 3);
            NoteAndId created = map.getVm().getNotes().getValue().get(2);
            // The note comes back with its text wrapped as an HTML paragraph and with the server's
            // user as its creator. Creating it must also leave an access token in the settings.
            assertEquals("<p>Street light broken</p>", created.getNote().getCreationHtml());
            assertEquals("standin-user", created.getNote().getCreator().getUsername());
            assertNotNull(Helpers.app().getSettings().getAccessToken());

            // Draws the map once into an offscreen bitmap, so the markers have screen bounds for
            // the tap below to hit.
            Bitmap bitmap = Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888);
            mapView.draw(new Canvas(bitmap));
            // Finds the new note's marker inside the folder overlays by comparing its latitude
            // with the note's coordinate y. It then taps the marker at its own position.
            for (Overlay overlay : mapView.getOverlays()) {
                if (!(overlay instanceof FolderOverlay)) continue;
                for (Overlay item : ((FolderOverlay) overlay).getItems()) {
                    if (item instanceof Marker && ((Marker) item).getPosition().getLatitude() == created.getNote().getCoordinate().y) {
                        item.onSingleTapConfirmed(at(mapView, ((Marker) item).getPosition()), mapView);
                    }
                }
            }
            // R.id.comments appearing means the details screen is now shown.
            Helpers.waitFor(() -> activity.findViewById(R.id.comments) != null);
            List<String> texts = Helpers.visibleTexts(activity.findViewById(R.id.containedFragment));
            // Text 0 is the title and text 2 is the creator line. Text 3 is the note body, trimmed
            // because the rendered HTML can carry surrounding whitespace. Text 1 is not checked.
            assertEquals("Note " + created.getId(), texts.get(0));
            assertEquals("By standin-user", texts.get(2));
            assertEquals("Street light broken", texts.get(3).trim());
        } finally {
            server.stop();
        }
    }

    @Test
    public void notesParseWithCommentsAndWithoutCreator() throws Exception {
        // Parses the same file the server serves, so the two notes here are the two the map test
        // waits for.
        List<NoteAndId> notes = OsmApi.Companion.parseNotes(new FileInputStream(OsmApiServer.DEFAULT_DATA));
        assertEquals(2, notes.size());
        NoteAndId commented = notes.get(0);
        assertEquals(7, commented.getId());
        assertEquals("alice", commented.getNote().getCreator().getUsername());
        assertEquals("<p>The cafe has moved</p>", commented.getNote().getCreationHtml());
        assertEquals(1, commented.getNote().getComments().size());
        assertEquals("bob", commented.getNote().getComments().get(0).getUser().getUsername());
        NoteAndId anonymous = notes.get(1);
        // A note with no creator gives null rather than an empty user, and a note with no comments
        // gives an empty list.
        assertNull(anonymous.getNote().getCreator());
        assertEquals(0, anonymous.getNote().getComments().size());
        // The timestamp is compared through its toString, so changing its type or format breaks
        // this assert.
        assertEquals("2024-06-01T09:00:00Z", anonymous.getNote().getCreationTimestamp().toString());
    }

    @Test
    public void noteActionsOpenTheirUris() throws Exception {
        // Index 1 is the anonymous note, which the title below shows has id 8.
        NoteAndId note = OsmApi.Companion.parseNotes(new FileInputStream(OsmApiServer.DEFAULT_DATA)).get(1);
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            Bundle args = new Bundle();
            // The note reaches the fragment as a Serializable under MapFragment.ARG, so NoteAndId
            // must stay serializable.
            args.putSerializable(MapFragment.ARG, note);
            // The details fragment is shown inside a ToolbarContainerFragment, which is given the
            // fragment's class and the arguments.
            controller.get().navigate(ToolbarContainerFragment.Companion.of(NoteDetailsFragment.class, args));
            Helpers.waitFor(() -> controller.get().findViewById(R.id.comments) != null);
            View screen = controller.get().findViewById(R.id.containedFragment);
            assertEquals(List.of("Note 8"), Helpers.visibleTexts(screen).subList(0, 1));
            // With no creator, the creator line falls back to an unknown user. With no comments,
            // the comments list is GONE.
            assertEquals("By an unknown user", Helpers.visibleTexts(screen).get(2));
            assertEquals(View.GONE, screen.findViewById(R.id.comments).getVisibility());
            // Each row id is paired by index with the URI at the same index. The links are built
            // from the note id and from its coordinate, with six decimals and zoom 18 for the map
            // apps.
            String[] expected = {"https://osm.org/note/8", "https://osmand.net/go?lat=52.516700&lon=13.377100&z=18", "geo:52.516700,13.377100"};
            int[] rows = {R.id.osmOrgText, R.id.osmAndText, R.id.geoText};
            Helpers.assertRowsOpen(controller.get(), screen, rows, expected);
        }
    }

    @Test
    public void notesBindingsWithoutAViewModelShowNoNote() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            LayoutInflater inflater = controller.get().getLayoutInflater();
            // With a null view model, the actions title must be empty, and the note details must
            // fall back to "Note 0" with no comments shown.
            FragmentLocationActionsDialogBinding actions = DataBindingUtil.inflate(inflater, R.layout.fragment_location_actions_dialog, null, false);
            actions.setVm(null);
            actions.executePendingBindings();
            assertEquals("", ((TextView) ((ViewGroup) actions.getRoot()).getChildAt(0)).getText().toString());
            FragmentNoteDetailsBinding details = DataBindingUtil.inflate(inflater, R.layout.fragment_note_details, null, false);
            details.setVm(null);
            details.executePendingBindings();
            assertEquals("Note 0", details.title.getText().toString());
            assertEquals(View.GONE, details.comments.getVisibility());
        }
    }

    /**
     * Searches depth first for a Button whose label equals text and returns the first match in
     * child order. It returns null if there is none.
     */
    private static View findButton(View root, String text) {
        if (root instanceof Button && ((Button) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findButton(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
