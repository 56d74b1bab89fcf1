/*
 * Tests the element details screen. DATA is an OSM XML snippet parsed with OsmApi.parseMap: four
 * nodes at the corners of a square, a closed way around them and a relation of two opposite
 * corners. Only node 1 carries edit metadata. details() opens the details screen for one parsed
 * element. The tests check that a tag-box tap opens the screen, that missing metadata shows the
 * unknown texts, the centroids, and the action rows and coordinate copy.
 */
package net.dravovel.osmfocus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.dravovel.osmfocus.service.osm.Element;
import net.dravovel.osmfocus.service.osm.ElementCentroidAndId;
import net.dravovel.osmfocus.service.osm.OsmApi;
import net.dravovel.osmfocus.view.ElementDetailsFragment;
import net.dravovel.osmfocus.view.MapFragment;
import net.dravovel.osmfocus.view.ToolbarContainerFragment;
import net.dravovel.osmfocus.view.support.ClickableRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.locationtech.jts.geom.Coordinate;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.OsmApiServer;

@RunWith(RobolectricTestRunner.class)
public class ElementDetailsTest {
    /**
     * The nodes span lat 10 to 12 and lon 20 to 22. Way 7 repeats node 1 at its end, which closes
     * its ring.
     */
    private static final String DATA = "<osm>"
        + "<node id='1' lat='10' lon='20' changeset='5' user='ann' timestamp='2020-01-01T00:00:00Z'><tag k='a' v='b'/></node>"
        + "<node id='2' lat='10' lon='22'/><node id='3' lat='12' lon='22'/><node id='4' lat='12' lon='20'/>"
        + "<way id='7'><nd ref='1'/><nd ref='2'/><nd ref='3'/><nd ref='4'/><nd ref='1'/><tag k='building' v='yes'/></way>"
        + "<relation id='9'><member type='node' ref='2' role=''/><member type='node' ref='4' role=''/><tag k='type' v='site'/></relation>"
        + "</osm>";

    private static Map<String, Element> parse() throws Exception {
        List<Element> elements = OsmApi.Companion.parseMap(new ByteArrayInputStream(DATA.getBytes(StandardCharsets.UTF_8)));
        // Keys are the type name and the id run together, for example WAY7 for the way with id 7.
        return elements.stream().collect(Collectors.toMap(e -> e.getTypedId().getType() + "" + e.getTypedId().getId(), e -> e));
    }

    private static View details(ActivityController<MainActivity> controller, Element element) {
        Bundle args = new Bundle();
        // The screen gets the element, together with its geometry's centroid, as a serialized
        // argument under MapFragment.ARG.
        args.putSerializable(MapFragment.ARG, new ElementCentroidAndId(element, element.getGeometry().getCentroid().getCoordinate()));
        controller.get().navigate(ToolbarContainerFragment.Companion.of(ElementDetailsFragment.class, args));
        // The title appears once the details fragment has been built inside its toolbar container.
        Helpers.waitFor(() -> controller.get().findViewById(R.id.title) != null);
        return controller.get().findViewById(R.id.containedFragment);
    }

    @Test
    public void aClickOnATagBoxOpensItsFeature() throws Exception {
        OsmApiServer server = Helpers.startApi();
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            MapFragment map = (MapFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
            // Waits until the map has filled its tag boxes from the server's data.
            Helpers.waitFor(() -> Boolean.TRUE.equals(map.getVm().getTagBoxesAreShown().getValue()));
            ViewGroup boxes = map.getBinding().tagBoxLayout;
            for (int i = 0; i < boxes.getChildCount(); i++) {
                ClickableRecyclerView tags = boxes.getChildAt(i).findViewById(R.id.tags);
                // Only the box showing amenity=cafe is tapped.
                if (Helpers.visibleTexts(tags).contains("amenity=cafe")) {
                    // a tap, on a row of the list
                    tags.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
                    tags.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 5, 0));
                }
            }
            Helpers.waitFor(() -> controller.get().findViewById(R.id.title) != null);
            List<String> texts = Helpers.visibleTexts(controller.get().findViewById(R.id.containedFragment));
            assertEquals("Node 42", texts.get(0));
            assertTrue(texts.get(1).startsWith("Last edited ") && texts.get(1).endsWith("(2023-04-01T10:00:00Z)"));
            assertEquals("By alice", texts.get(2));
            assertEquals("In changeset 1001", texts.get(3));
            // After the four metadata lines come the column headers, then each tag as a key text
            // followed by its value.
            assertEquals(List.of("Key", "Value", "amenity", "cafe", "name", "Cafe am Platz", "opening_hours", "Mo-Su 08:00-20:00"), texts.subList(4, 12));
        } finally {
            server.stop();
        }
    }

    @Test
    public void missingMetadataShowsTheUnknownTexts() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            List<String> texts = Helpers.visibleTexts(details(controller, parse().get("WAY7")));
            // Way 7 has no timestamp, user or changeset, so each metadata line shows its unknown
            // text.
            assertEquals(List.of("Way 7", "Last edit date unknown", "By an unknown user", "Changeset unknown"), texts.subList(0, 4));
        }
    }

    @Test
    public void centroidsOfNodeWayAndRelation() throws Exception {
        Map<String, Element> elements = parse();
        // Coordinates are (x = lon, y = lat), so node 1 at lat 10, lon 20 gives (20, 10).
        assertEquals(new Coordinate(20, 10), elements.get("NODE1").getGeometry().getCentroid().getCoordinate());
        // The way's square runs from (20, 10) to (22, 12), so its centroid is the centre, (21,
        // 11).
        assertEquals(new Coordinate(21, 11), elements.get("WAY7").getGeometry().getCentroid().getCoordinate());
        // The relation's members are node 2 at (22, 10) and node 4 at (20, 12). Their midpoint is
        // the same (21, 11).
        assertEquals(new Coordinate(21, 11), elements.get("RELATION9").getGeometry().getCentroid().getCoordinate());
    }

    @Test
    public void actionsOpenTheirUrisAndCopyTheCoordinates() throws Exception {
        try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
            View screen = details(controller, parse().get("NODE1"));
            // Each URI writes the coordinates with six decimals, and the second URI also sets zoom
            // 18.
            String[] expected = {"https://osm.org/node/1", "https://osmand.net/go?lat=10.000000&lon=20.000000&z=18", "geo:10.000000,20.000000"};
            int[] rows = {R.id.osmOrgText, R.id.osmAndText, R.id.geoText};
            Helpers.assertRowsOpen(controller.get(), screen, rows, expected);
            ((View) screen.findViewById(R.id.copyCoordinatesText).getParent()).performClick();
            Helpers.waitFor(() -> true);
            ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text is lat, then lon, each with six decimals.
            assertEquals("10.000000, 20.000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        }
    }
}
