package net.dravovel.osmfocus;

/** Ids of the bindable variables the bindings set and notify. */
public class BR {
    /**
     * 0 stands for all variables at once; the other ids must stay unique.
     */
    public static final int _all = 0;
    public static final int baseMap = 2;
    public static final int buildType = 3;
    public static final int flavor = 4;
    public static final int version = 11;
    public static final int versionCode = 12;
    public static final int vm = 13;
}
