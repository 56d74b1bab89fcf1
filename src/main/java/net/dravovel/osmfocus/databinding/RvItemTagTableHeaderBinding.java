/*
 * Holds the key and value text views of the tag table's header row. No variables are bound; the
 * views are used as they are.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the header row of the tag table.
 */
@SuppressWarnings("unchecked")
public abstract class RvItemTagTableHeaderBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView key;
    @NonNull
    public final android.widget.TextView value;

    public RvItemTagTableHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView key
        , android.widget.TextView value
    ) {
        // The count of watched fields passes straight through to the superclass.
        super(_bindingComponent, _root, _localFieldCount);
        this.key = key;
        this.value = value;
    }

    public static final int initialized = 0;
}
