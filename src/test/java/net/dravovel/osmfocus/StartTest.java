/*
 * Checks that MainActivity starts with a MapFragment in R.id.container. That fragment's binding
 * must have a map view and hold the fragment's own view model instance as its variable. The main
 * looper is idled first, so work posted at start-up runs before the checks.
 */
package net.dravovel.osmfocus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import net.dravovel.osmfocus.view.MapFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void mainActivityShowsTheMapBoundToItsViewModel() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            MapFragment map = (MapFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
            assertNotNull(map.getBinding().map);
            assertSame(map.getVm(), map.getBinding().mVm);
        }
    }
}
