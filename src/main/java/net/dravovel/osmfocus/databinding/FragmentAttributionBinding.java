/*
 * Abstract binding for an attribution view made of two VerticalTextViews. Only tileAttribution is
 * stored; dataAttribution is passed in but not kept, and setVm for the AttributionVM is left to
 * the subclass.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.dravovel.osmfocus.view.support.VerticalTextView;
import net.dravovel.osmfocus.viewmodel.AttributionVM;

public abstract class FragmentAttributionBinding extends ViewDataBinding {
    @NonNull
    public final VerticalTextView tileAttribution;

    public AttributionVM mVm;

    public FragmentAttributionBinding(Object _bindingComponent, View _root, int _localFieldCount, VerticalTextView dataAttribution, VerticalTextView tileAttribution) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tileAttribution = tileAttribution;
    }

    public abstract void setVm(@Nullable net.dravovel.osmfocus.viewmodel.AttributionVM vm);
}
