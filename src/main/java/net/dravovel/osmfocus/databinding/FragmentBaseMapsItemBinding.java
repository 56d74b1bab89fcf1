/*
 * Declares the views and the BaseMap variable for one row of the base-maps list. The implementing
 * class passes the views into the constructor from its bindings array and provides setBaseMap,
 * which stores mBaseMap and triggers a rebind that writes the map's name and URL into the text
 * views.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import net.dravovel.osmfocus.service.basemap.BaseMap;

@SuppressWarnings("unchecked")
public abstract class FragmentBaseMapsItemBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final TextView content;
    @NonNull
    public final TextView itemNumber;
    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView tilePreview;
    @NonNull
    public final ProgressBar tilePreviewLoadingIcon;
    /**
     * Holds the last value given to setBaseMap; executeBindings reads it, and null clears both
     * text views.
     */
    @Nullable
    public BaseMap mBaseMap;

    /**
     * tilePreviewContainer is accepted but not stored, so no field gives access to it.
     */
    public FragmentBaseMapsItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout container
        , TextView content
        , TextView itemNumber
        , AppCompatImageView tilePreview
        , androidx.constraintlayout.widget.ConstraintLayout tilePreviewContainer
        , ProgressBar tilePreviewLoadingIcon
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.container = container;
        this.content = content;
        this.itemNumber = itemNumber;
        this.tilePreview = tilePreview;
        this.tilePreviewLoadingIcon = tilePreviewLoadingIcon;
    }

    public static final int initialized = 0;
    /**
     * Implementations store the value and request a rebind; null is allowed.
     */
    public abstract void setBaseMap(@Nullable BaseMap BaseMap);

}
