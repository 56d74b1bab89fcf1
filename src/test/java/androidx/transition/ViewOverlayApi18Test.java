/*
 * Checks ViewOverlayApi18 as a set of Location slots. With three slots, toString prints the
 * second, first and third slots as b, i and e, and flip swaps the outer two; a single slot prints
 * alone. One slot is not an area. Three slots are an area even when all are NONE, and all NONE
 * also makes it null.
 */
package androidx.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.locationtech.jts.geom.Location;

public class ViewOverlayApi18Test {
    @Test
    public void printsSlotsAsLocationSymbolsAndFlipsTheSides() {
        ViewOverlayApi18 area = new ViewOverlayApi18(Location.INTERIOR, Location.BOUNDARY, Location.EXTERIOR);
        assertEquals("bie", area.toString());
        area.flip();
        assertEquals("eib", area.toString());
        assertEquals("i", new ViewOverlayApi18(Location.INTERIOR).toString());
    }

    @Test
    public void areaAndNullFollowTheSlots() {
        ViewOverlayApi18 line = new ViewOverlayApi18(Location.BOUNDARY);
        assertFalse(line.isArea());
        assertFalse(line.isNull());
        ViewOverlayApi18 empty = new ViewOverlayApi18(Location.NONE, Location.NONE, Location.NONE);
        assertTrue(empty.isArea());
        assertTrue(empty.isNull());
        // The copy stays NONE after the original changes, so the copy constructor does not share
        // slots with its source.
        ViewOverlayApi18 copy = new ViewOverlayApi18(empty);
        empty.setLocation(0, Location.INTERIOR);
        assertFalse(empty.isNull());
        assertTrue(copy.isNull());
    }
}
