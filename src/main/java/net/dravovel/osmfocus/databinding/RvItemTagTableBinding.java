/*
 * Holds the two text views of one tag table row, the key and its value. The row takes no
 * variables; callers set the text on the views directly.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for a row of the tag table: a key and its value.
 */
@SuppressWarnings("unchecked")
public abstract class RvItemTagTableBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView key;
    @NonNull
    public final android.widget.TextView value;

    public RvItemTagTableBinding(Object _bindingComponent, View _root, int _localFieldCount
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
