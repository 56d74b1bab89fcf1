/*
 * Declares the binding for a layout that pairs a Toolbar with a FragmentContainerView, keeping
 * both as fields and holding no variables.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

@SuppressWarnings("unchecked")
public abstract class FragmentToolbarContainerBinding extends ViewDataBinding {
    @NonNull
    public final FragmentContainerView containedFragment;
    @NonNull
    public final Toolbar toolbar;

    public FragmentToolbarContainerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FragmentContainerView containedFragment
        , Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.containedFragment = containedFragment;
        this.toolbar = toolbar;
    }

    public static final int initialized = 0;
}
