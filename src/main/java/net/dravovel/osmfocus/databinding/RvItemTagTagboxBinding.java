/*
 * Holds the single text view that shows one tag of a tag box. The row has no variables; the text
 * is set on the view directly.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for a row of a tag box: one key=value text.
 */
@SuppressWarnings("unchecked")
public abstract class RvItemTagTagboxBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.TextView text;

    public RvItemTagTagboxBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView text
    ) {
        // The count of watched fields passes straight through to the superclass.
        super(_bindingComponent, _root, _localFieldCount);
        this.text = text;
    }

    public static final int initialized = 0;
}
