/*
 * Declares the binding for the location-actions dialog layout. It exposes no views and holds only
 * a LocationActionsVM set through setVm.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.dravovel.osmfocus.viewmodel.LocationActionsVM;

@SuppressWarnings("unchecked")
public abstract class FragmentLocationActionsDialogBinding extends ViewDataBinding {
    @Nullable
    public LocationActionsVM mVm;

    /**
     * Only the standard binding arguments are taken, since the layout exposes no views.
     */
    public FragmentLocationActionsDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
    ) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public static final int initialized = 0;
    public abstract void setVm(@Nullable LocationActionsVM Vm);

}
