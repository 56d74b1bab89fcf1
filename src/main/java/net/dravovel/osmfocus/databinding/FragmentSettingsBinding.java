/*
 * Declares the binding for the settings layout. It keeps textView2 and the
 * zoomBeyondBaseMapMaxSwitch, and holds a SettingsVM that the implementing class sets through
 * setVm.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;

import net.dravovel.osmfocus.viewmodel.SettingsVM;

@SuppressWarnings("unchecked")
public abstract class FragmentSettingsBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView2;
    @NonNull
    public final SwitchMaterial zoomBeyondBaseMapMaxSwitch;
    /**
     * Holds the view model from the last setVm call; null until then.
     */
    @Nullable
    public SettingsVM mVm;

    public FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView about
        , com.google.android.material.imageview.ShapeableImageView aboutIcon
        , TextView aboutSecond
        , androidx.appcompat.widget.AppCompatImageView appCompatImageView
        , com.google.android.material.imageview.ShapeableImageView appCompatImageView2
        , com.google.android.material.imageview.ShapeableImageView showRelationsIcon
        , com.google.android.material.imageview.ShapeableImageView tagBoxLongLinesIcon
        , TextView textView
        , TextView textView2
        , com.google.android.material.imageview.ShapeableImageView zoomBeyondBaseMapMaxIcon
        , com.google.android.material.switchmaterial.SwitchMaterial zoomBeyondBaseMapMaxSwitch
    ) {
        // Of the eleven views passed in, only textView2 and zoomBeyondBaseMapMaxSwitch are kept;
        // the icons and the other text views are dropped.
        super(_bindingComponent, _root, _localFieldCount);
        this.textView2 = textView2;
        this.zoomBeyondBaseMapMaxSwitch = zoomBeyondBaseMapMaxSwitch;
    }

    public static final int initialized = 0;
    public abstract void setVm(@Nullable SettingsVM Vm);

}
