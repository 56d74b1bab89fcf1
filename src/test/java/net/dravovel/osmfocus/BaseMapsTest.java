/*
 * Tests user base maps end to end and in parts. The first test opens settings and goes to the
 * base-map list. It fills the add form with the local server's tile URL and checks that the new
 * entry is listed, loads its preview and becomes the chosen base map. The other tests cover
 * AddUserBaseMapVM's validation directly, the error a field shows while the user types, and the
 * DAO's refusal of a second map with the same URL template.
 */
package net.dravovel.osmfocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.sqlite.SQLiteConstraintException;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.CoroutineScopeKt;

import net.dravovel.osmfocus.db.Db;
import net.dravovel.osmfocus.db.TileLayerDao;
import net.dravovel.osmfocus.service.db.UserBaseMap;
import net.dravovel.osmfocus.view.MapFragment;
import net.dravovel.osmfocus.viewmodel.AddUserBaseMapVM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.OsmApiServer;

@RunWith(RobolectricTestRunner.class)
public class BaseMapsTest {
    private static void fill(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void aUserBaseMapAddedThroughTheFormIsListedWithItsPreviewAndChosen() throws Exception {
        // Started before the activity, so the app's API setting already points at this server.
        OsmApiServer server = Helpers.startApi();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            Helpers.waitFor(() -> true);
            ((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).getBinding().settingsBtn.performClick();
            Helpers.waitFor(() -> activity.findViewById(R.id.textView2) != null);
            ((View) activity.findViewById(R.id.textView2).getParent()).performClick();
            Helpers.waitFor(() -> activity.findViewById(R.id.addBtn) != null);
            // With no user maps stored, the list screen shows its empty-state text.
            assertTrue(Helpers.visibleTexts(activity.findViewById(R.id.coordinator)).contains("You have not added a base map yet"));
            activity.findViewById(R.id.addBtn).performClick();
            Helpers.waitFor(() -> activity.findViewById(R.id.urlTemplate) != null);
            fill(activity, R.id.name, "Stand-in tiles");
            fill(activity, R.id.urlTemplate, server.getTilesUrl());
            fill(activity, R.id.maxZoom, "18");
            ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.fields)).getChildAt(5)).getChildAt(1).performClick();

            Helpers.waitFor(() -> activity.findViewById(R.id.userList) != null && ((RecyclerView) activity.findViewById(R.id.userList)).getChildCount() == 1);
            View item = ((RecyclerView) activity.findViewById(R.id.userList)).getChildAt(0);
            assertEquals(List.of("Stand-in tiles", server.getTilesUrl()), Helpers.visibleTexts(item));
            // The preview tile is fetched from the server in the background, so the test waits for
            // it and then expects the loading icon to be hidden.
            Helpers.waitFor(() -> item.findViewById(R.id.tilePreview).getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, item.findViewById(R.id.tilePreviewLoadingIcon).getVisibility());
            assertFalse(Helpers.visibleTexts(activity.findViewById(R.id.coordinator)).contains("You have not added a base map yet"));

            item.performClick();
            Helpers.waitFor(() -> activity.findViewById(R.id.textView2) != null);
            assertEquals("Stand-in tiles", ((android.widget.TextView) activity.findViewById(R.id.textView2)).getText().toString());
            // The stored template is the entered base URL followed by the tile path and file
            // ending, that is base + {z}/{x}/{y}.png.
            assertEquals(server.getTilesUrl() + "{z}/{x}/{y}.png", ((UserBaseMap) Helpers.app().getSettings().getBaseMap().getValue()).urlTemplate);
        } finally {
            server.stop();
        }
    }

    @Test
    public void eachFieldGetsItsErrorAndAnInvalidFormIsNotStored() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            TileLayerDao dao = Helpers.app().getDb().getTileLayerDao();
            AddUserBaseMapVM vm = new AddUserBaseMapVM(dao, CoroutineScopeKt.MainScope());
            // With all fields empty, validation fails and each field gets its own empty-field
            // error.
            assertFalse(vm.validate(true, true, true));
            assertEquals(R.string.error_name_empty, (int) vm.getNameErrorRes().get());
            assertEquals(R.string.error_url_empty, (int) vm.getBaseUrlErrorRes().get());
            assertEquals(R.string.error_max_zoom_empty, (int) vm.getMaxZoomErrorRes().get());
            vm.getBaseUrl().set("ftp://tiles.example/");
            vm.getMaxZoomString().set("30");
            vm.getName().set("Tiles");
            // The ftp scheme fails the URL check and 30 is outside the allowed zoom range, so two
            // distinct errors replace the empty-field ones.
            assertFalse(vm.validate(false, true, true));
            assertEquals(R.string.error_url_invalid, (int) vm.getBaseUrlErrorRes().get());
            assertEquals(R.string.error_max_zoom_range, (int) vm.getMaxZoomErrorRes().get());
            // Adding with invalid fields stores nothing: the DAO's list, once delivered, is empty.
            vm.addUserBaseMap();
            Helpers.waitFor(() -> true);
            AtomicReference<List<UserBaseMap>> stored = new AtomicReference<>();
            dao.getAll().observeForever(stored::set);
            Helpers.waitFor(() -> stored.get() != null);
            assertTrue(stored.get().isEmpty());
            vm.getBaseUrl().set("https://tiles.example/");
            vm.getMaxZoomString().set("18");
            // With an https URL and zoom 18, every field passes and all three error resources
            // reset to null.
            assertTrue(vm.validate(true, true, true));
            assertNull(vm.getNameErrorRes().get());
            assertNull(vm.getBaseUrlErrorRes().get());
            assertNull(vm.getMaxZoomErrorRes().get());
        }
    }

    @Test
    public void aFieldShowsItsErrorAsTheUserTypes() {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity activity = controller.get();
            activity.navigate(new net.dravovel.osmfocus.view.AddUserBaseMapFragment());
            Helpers.waitFor(() -> activity.findViewById(R.id.maxZoom) != null);
            // 99 is out of range. The EditText's error appears after one idle of the looper, as
            // the field's text changes.
            fill(activity, R.id.maxZoom, "99");
            Helpers.waitFor(() -> true);
            assertEquals(activity.getString(R.string.error_max_zoom_range), ((EditText) activity.findViewById(R.id.maxZoom)).getError().toString());
            fill(activity, R.id.maxZoom, "12");
            Helpers.waitFor(() -> true);
            assertNull(((EditText) activity.findViewById(R.id.maxZoom)).getError());
        }
    }

    @Test
    public void theDatabaseKeepsBaseMapsOnePerUrlTemplate() {
        // An in-memory database with main-thread queries allowed, so the DAO can be called
        // directly from the test thread.
        Db db = Room.inMemoryDatabaseBuilder(Helpers.app(), Db.class).allowMainThreadQueries().build();
        TileLayerDao dao = db.getTileLayerDao();
        long id = dao.insert(new UserBaseMap("One", null, "https://a.example/{z}/{x}/{y}.png", 0));
        AtomicReference<List<UserBaseMap>> stored = new AtomicReference<>();
        dao.getAll().observeForever(stored::set);
        Helpers.waitFor(() -> stored.get() != null && stored.get().size() == 1);
        UserBaseMap map = stored.get().get(0);
        assertEquals(id, map.id);
        assertEquals("One", map.name);
        // The template is split around its {z}/{x}/{y} path. The part before the path is the base
        // URL, and the part after it, here .png, is the file ending.
        assertEquals("https://a.example/", map.getBaseUrl());
        assertEquals(".png", map.getFileEnding());
        try {
            // Only the name and the second argument differ from the first insert, so the template
            // alone decides the conflict.
            dao.insert(new UserBaseMap("Two", "x", "https://a.example/{z}/{x}/{y}.png", 0));
            throw new AssertionError("a second base map with the same URL template was stored");
        } catch (SQLiteConstraintException expected) {
            // the unique index on url_template refuses it
        }
        db.close();
    }
}
