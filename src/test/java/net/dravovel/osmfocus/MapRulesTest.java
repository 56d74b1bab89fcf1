/*
 * Tests the map screen under Robolectric: how TbLoc.assign places features into the cells around a
 * centre, that a tag box bound to no view model is hidden, what the overlay shows when zoomed out
 * or when the download fails, and how the location button's state and tint change. Most tests
 * build MainActivity through an ActivityController in try-with-resources, so the activity is
 * closed at the end. They reach the MapFragment through mapOf. Tests that need map data start an
 * OsmApiServer through Helpers.startApi before building the activity and stop it in finally, so a
 * failed assert does not leave it running.
 */
package net.dravovel.osmfocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.LocationManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import java.util.Arrays;
import java.util.Map;

import kotlin.Pair;

import net.dravovel.osmfocus.databinding.FragmentTagBoxBinding;
import net.dravovel.osmfocus.service.tagboxlocation.TbLoc;
import net.dravovel.osmfocus.view.MapFragment;
import net.dravovel.osmfocus.viewmodel.MapVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.locationtech.jts.geom.Coordinate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.OsmApiServer;

@RunWith(RobolectricTestRunner.class)
public class MapRulesTest {
    /**
     * Casts whatever fragment is in R.id.container, so a ClassCastException here means the
     * activity is not showing the map.
     */
    private static MapFragment mapOf(ActivityController<MainActivity> controller) {
        return (MapFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachFeatureGoesToTheFreeCellTowardsIt() {
        // The centre is (0,0), with x growing towards END and y towards TOP. (1,1) and (2,2.1)
        // both lie up and to the right, so they compete for END/TOP, and (-2,0) lies straight to
        // the left. The second point's direction is a little steeper than 45 degrees (2.1 over 2),
        // so it leans towards the top cell.
        Map<TbLoc, String> boxes = TbLoc.Companion.assign(new Coordinate(0, 0), Arrays.asList(
            new Pair<>("north-east", new Coordinate(1, 1)),
            new Pair<>("west", new Coordinate(-2, 0)),
            new Pair<>("also north-east", new Coordinate(2, 2.1))));
        assertEquals("north-east", boxes.get(new TbLoc(TbLoc.X.END, TbLoc.Y.TOP)));
        assertEquals("west", boxes.get(new TbLoc(TbLoc.X.START, TbLoc.Y.CENTER)));
        // the cell towards it is taken: the nearest free direction
        assertEquals("also north-east", boxes.get(new TbLoc(TbLoc.X.CENTER, TbLoc.Y.TOP)));
        // Pins the number of cells around the centre at eight, so changing the set of edges means
        // updating this assert.
        assertEquals(8, TbLoc.Companion.getEDGES().size());
    }

    @Test
    public void aTagBoxWithoutAViewModelIsHidden() {
        // The box is inflated with no parent and is not attached, so its bindings are tested on
        // their own, apart from the activity's fragments.
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            FragmentTagBoxBinding box = DataBindingUtil.inflate(controller.get().getLayoutInflater(), R.layout.fragment_tag_box, null, false);
            box.setVm(null);
            // Runs the bindings now rather than on a later main-thread turn, so the effect of the
            // null view model is already visible to the assert.
            box.executePendingBindings();
            assertEquals(View.GONE, box.tagsWrapper.getVisibility());
        }
    }

    @Test
    public void zoomedOutTheOverlayAsksToZoomIn() throws Exception {
        // The server is started before the activity is built, so the first download has something
        // to reach.
        OsmApiServer server = Helpers.startApi();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MapFragment map = mapOf(controller);
            // Waits until the tag boxes are shown at the starting zoom, so the change checked
            // below comes from setZoom and not from start-up.
            Helpers.waitFor(() -> Boolean.TRUE.equals(map.getVm().getTagBoxesAreShown().getValue()));
            // Zoom 12 is expected to be too far out for tag boxes, so the overlay must ask the
            // user to zoom in.
            map.getBinding().map.getController().setZoom(12.0);
            Helpers.waitFor(() -> map.getBinding().overlayText.isShown());
            assertEquals(controller.get().getString(R.string.overlay_zoom_in), map.getBinding().overlayText.getText().toString());
            // Child 0 is the first tag box in tagBoxLayout, and its tagsWrapper must no longer be
            // shown once the overlay asks to zoom in.
            assertFalse(map.getBinding().tagBoxLayout.getChildAt(0).findViewById(R.id.tagsWrapper).isShown());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aFailedDownloadIsToldOverTheMap() throws Exception {
        // The server is stopped before the activity is built, so the download the activity starts
        // has nothing to reach and fails.
        OsmApiServer server = Helpers.startApi();
        server.stop();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MapFragment map = mapOf(controller);
            // The view model holds a string resource id, compared here as a boxed Integer, and
            // loading must also have ended. The next assert checks that the view turns that id
            // into the text.
            Helpers.waitFor(() -> Boolean.FALSE.equals(map.getVm().getLoading().getValue())
                && Integer.valueOf(R.string.overlay_download_failed).equals(map.getVm().getOverlayText().getValue()));
            assertEquals(controller.get().getString(R.string.overlay_download_failed), map.getBinding().overlayText.getText().toString());
        }
    }

    @Test
    public void locationButtonFollowsWithPermissionAndProviderElseTellsTheError() {
        Application app = Helpers.app();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MapFragment map = mapOf(controller);
            MapVM vm = map.getVm();
            // No permission has been granted yet, so the click must request ACCESS_FINE_LOCATION
            // and leave the state at DISABLED.
            map.getBinding().locationBtn.performClick();
            Helpers.waitFor(() -> vm.getLocationState().getValue() == MapVM.LocationState.DISABLED);
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);

            // The permission is now granted, but the GPS and network providers are both off, so
            // the next click has no source of location and must end in ERROR.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            // Puts the state back to INACTIVE by hand, so the click starts from the resting state
            // and not from DISABLED.
            vm.getLocationState().setValue(MapVM.LocationState.INACTIVE);
            map.getBinding().locationBtn.performClick();
            Helpers.waitFor(() -> vm.getLocationState().getValue() == MapVM.LocationState.ERROR);
            // The button's tint shows the state: the error colour for ERROR, accent for FOLLOWING
            // and secondary for INACTIVE.
            assertEquals(ContextCompat.getColor(app, R.color.error), map.getBinding().locationBtn.getBackgroundTintList().getDefaultColor());

            // Enabling GPS alone, with the network provider still off, must be enough to start
            // following.
            shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            map.getBinding().locationBtn.performClick();
            Helpers.waitFor(() -> vm.getLocationState().getValue() == MapVM.LocationState.FOLLOWING);
            assertEquals(ContextCompat.getColor(app, R.color.accent), map.getBinding().locationBtn.getBackgroundTintList().getDefaultColor());

            // Stopping from the view model side must bring the state and the tint back to
            // INACTIVE.
            vm.onFollowingStopped();
            Helpers.waitFor(() -> vm.getLocationState().getValue() == MapVM.LocationState.INACTIVE);
            assertEquals(ContextCompat.getColor(app, R.color.secondary), map.getBinding().locationBtn.getBackgroundTintList().getDefaultColor());
        }
    }
}
