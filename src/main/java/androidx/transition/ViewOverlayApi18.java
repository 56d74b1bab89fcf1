package androidx.transition;

import android.content.Context;

import org.locationtech.jts.geom.Location;

/**
 * Holds either an int array of locations (classId 1) or a Context (classId 2) in the one Object
 * field; classId tells which, so array methods fit only classId 1.
 */
public class ViewOverlayApi18 {
    // 1: mViewOverlay holds an int[] of locations, 2: it holds a Context
    public final int classId;
	public Object mViewOverlay;

    /**
     * Context form; the int-array methods cast mViewOverlay to int[] and so expect the other
     * constructors.
     */
    public ViewOverlayApi18(Context context) {
        classId = 2;
        mViewOverlay = context;
    }

    /**
     * Swaps slots 1 and 2; a one-slot overlay is left unchanged.
     */
    public void flip() {
    	if (((int[]) mViewOverlay).length <= 1) return;
        final int tmp = ((int[]) mViewOverlay)[1];
		((int[]) mViewOverlay)[1] = ((int[]) mViewOverlay)[2];
		((int[]) mViewOverlay)[2] = tmp;
    }

	// every slot starts out empty (-1)
	public void init(int of) {
		this.mViewOverlay = new int[of];
		for (int i = 0; i < ((int[]) mViewOverlay).length; i++) ((int[]) this.mViewOverlay)[i] = -1;
	}

	/**
	 * True only when there is more than one slot.
	 */
	public boolean isArea() {
		boolean area = true;
		if (((int[]) mViewOverlay).length > 1) { area = true; } else { area = false; }
		return area;
	}

	/**
	 * True when every slot is still -1, and also for a zero-length array.
	 */
	public boolean isNull() {
		for (int i = 0; i < ((int[]) mViewOverlay).length; i++) {
			if (((int[]) mViewOverlay)[i] != -1) return false;
		}
		return true;
	}

	public void setLocation(int _of, int loc) {
		((int[]) mViewOverlay)[_of] = loc;
	}

	/**
	 * For classId 1 the order is slot 1, slot 0, slot 2, so (a, b, c) prints as symbols of b, a,
	 * c; a single slot prints just slot 0.
	 */
	public String toString() {
	    switch(classId) {
	        case 1:
	            StringBuffer sb = new StringBuffer();
	            if (((int[]) mViewOverlay).length > 1) sb.append(Location.toLocationSymbol(((int[]) mViewOverlay)[1]));
			    sb.append(Location.toLocationSymbol(((int[]) mViewOverlay)[0]));
			    if (((int[]) mViewOverlay).length > 1) sb.append(Location.toLocationSymbol(((int[]) mViewOverlay)[2]));
			    return sb.toString();
			default:
			    return super.toString();
	    }
	}

	/**
	 * Slots are filled in argument order: first to 0, second to 1, third to 2.
	 */
	public ViewOverlayApi18(int first, int second, int third) {
		classId = 1;
		init(3);
		((int[]) mViewOverlay)[0] = first;
		((int[]) mViewOverlay)[1] = second;
		((int[]) mViewOverlay)[2] = third;
	}

	public ViewOverlayApi18(int location) {
		classId = 1;
		init(1);
		((int[]) mViewOverlay)[0] = location;
	}

	/**
	 * Copies values element by element, so later edits to other do not reach this array.
	 */
	public ViewOverlayApi18(ViewOverlayApi18 other) {
		classId = 1;
		init(((int[]) other.mViewOverlay).length);
		for (int i = 0; i < ((int[]) mViewOverlay).length; i++) ((int[]) mViewOverlay)[i] = ((int[]) other.mViewOverlay)[i];
	}
}
