/*
 * Stores either a Context or an int array of JTS Location codes in the one Object field
 * mLocations, and classId records which: 2 for the Context constructor, 1 for the three int-based
 * constructors. The int constructors call init to allocate an array filled with -1 and then write
 * the given codes. flip, isArea, isNull, setLocation and toString cast the field back to int[] on
 * every access.
 */
package androidx.transition;

import android.content.Context;

import org.locationtech.jts.geom.Location;

public class ViewOverlayApi18 {
    // 1: mLocations holds an int[] of locations, 2: it holds a Context
    public final int classId;
	public Object mLocations;

    /**
     * Context form; the int-array methods cast mLocations to int[] and so expect the other
     * constructors.
     */
    public ViewOverlayApi18(Context context) {
        classId = 2;
        mLocations = context;
    }

    public void flip() {
    	// A one-slot array is left as is; with three slots, codes a,b,c become a,c,b.
    	if (((int[]) mLocations).length <= 1) return;
        final int tmp = ((int[]) mLocations)[1];
		((int[]) mLocations)[1] = ((int[]) mLocations)[2];
		((int[]) mLocations)[2] = tmp;
    }

	// every slot starts out empty (-1)
	public void init(int size) {
		this.mLocations = new int[size];
		for (int i = 0; i < ((int[]) mLocations).length; i++) ((int[]) this.mLocations)[i] = -1;
	}

	public boolean isArea() {
		// Three slots count as an area; a single slot does not.
		return ((int[]) mLocations).length > 1;
	}

	public boolean isNull() {
		// True only when every slot still holds the -1 written by init; an empty array also
		// returns true.
		for (int i = 0; i < ((int[]) mLocations).length; i++) {
			if (((int[]) mLocations)[i] != -1) return false;
		}
		return true;
	}

	public void setLocation(int slot, int loc) {
		((int[]) mLocations)[slot] = loc;
	}

	public String toString() {
	    switch(classId) {
	        case 1:
	            StringBuffer sb = new StringBuffer();
	            // Symbols are printed in the order slot 1, slot 0, slot 2, so codes (x,y,z) print
	            // as y's symbol, then x's, then z's.
	            if (((int[]) mLocations).length > 1) sb.append(Location.toLocationSymbol(((int[]) mLocations)[1]));
			    sb.append(Location.toLocationSymbol(((int[]) mLocations)[0]));
			    if (((int[]) mLocations).length > 1) sb.append(Location.toLocationSymbol(((int[]) mLocations)[2]));
			    return sb.toString();
			default:
			    return super.toString();
	    }
	}

	public ViewOverlayApi18(int first, int second, int third) {
		classId = 1;
		init(3);
		((int[]) mLocations)[0] = first;
		((int[]) mLocations)[1] = second;
		((int[]) mLocations)[2] = third;
	}

	public ViewOverlayApi18(int location) {
		classId = 1;
		init(1);
		((int[]) mLocations)[0] = location;
	}

	public ViewOverlayApi18(ViewOverlayApi18 other) {
		classId = 1;
		// A new array of the same length is filled element by element, so later writes to one
		// object do not reach the other.
		init(((int[]) other.mLocations).length);
		for (int i = 0; i < ((int[]) mLocations).length; i++) ((int[]) mLocations)[i] = ((int[]) other.mLocations)[i];
	}
}
