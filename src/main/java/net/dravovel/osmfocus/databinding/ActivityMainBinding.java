/*
 * Holds the view that the main activity places its screens in. The layout has no variables, so
 * this binding only exposes the container view.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the main activity: the container the screens are shown in.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityMainBinding extends ViewDataBinding {
    /**
     * Never null, because the layout always contains this view.
     */
    @NonNull
    public final androidx.fragment.app.FragmentContainerView container;

    public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.fragment.app.FragmentContainerView container
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
    }

    public static final int initialized = 0;
}
