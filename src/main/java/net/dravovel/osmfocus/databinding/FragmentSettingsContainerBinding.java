/*
 * Declares the binding for a screen that holds a toolbar above the settings fragment container,
 * keeping only the Toolbar.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

@SuppressWarnings("unchecked")
public abstract class FragmentSettingsContainerBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;

    public FragmentSettingsContainerBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FragmentContainerView settingsFragment
        , Toolbar toolbar
    ) {
        // settingsFragment is received but not stored.
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbar = toolbar;
    }

    public static final int initialized = 0;
}
