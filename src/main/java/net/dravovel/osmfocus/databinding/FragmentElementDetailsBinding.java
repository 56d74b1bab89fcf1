/*
 * Declares the binding for the element-details layout. It keeps references to the coordinates
 * text, the tags RecyclerView and the title, and holds an ElementDetailsVM that the implementing
 * class sets through setVm.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import net.dravovel.osmfocus.viewmodel.ElementDetailsVM;

@SuppressWarnings("unchecked")
public abstract class FragmentElementDetailsBinding extends ViewDataBinding {
    @NonNull
    public final TextView copyCoordinatesText;
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView tags;
    @NonNull
    public final TextView title;
    @Nullable
    public net.dravovel.osmfocus.viewmodel.ElementDetailsVM mVm;

    public FragmentElementDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView copyCoordinatesIcon
        , TextView copyCoordinatesText
        , androidx.appcompat.widget.AppCompatImageView geoIcon
        , TextView geoText
        , androidx.appcompat.widget.AppCompatImageView osmAndIcon
        , TextView osmAndText
        , androidx.appcompat.widget.AppCompatImageView osmOrgIcon
        , TextView osmOrgText
        , RecyclerView tags
        , TextView title
    ) {
        // The icon views, geoText, osmAndText and osmOrgText are passed in but not stored; only
        // copyCoordinatesText, tags and title are reachable from fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.copyCoordinatesText = copyCoordinatesText;
        this.tags = tags;
        this.title = title;
    }

    public static final int initialized = 0;
    public abstract void setVm(@Nullable ElementDetailsVM Vm);

}
