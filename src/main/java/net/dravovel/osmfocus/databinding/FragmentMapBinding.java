/*
 * Declares the binding for the map screen. It exposes the osmdroid MapView, the location and
 * settings buttons, the actions container, the overlay text, the progress indicator and the
 * tag-box layout. It holds a MapVM that the implementing class sets through setVm, and every
 * exposed view is stored once by the constructor.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.dravovel.osmfocus.viewmodel.MapVM;

import org.osmdroid.views.MapView;

@SuppressWarnings("unchecked")
public abstract class FragmentMapBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayoutCompat actionsContainer;
    @NonNull
    public final FloatingActionButton locationBtn;
    @NonNull
    public final MapView map;
    @NonNull
    public final TextView overlayText;
    @NonNull
    public final ImageView progressIndicator;
    @NonNull
    public final FloatingActionButton settingsBtn;
    @NonNull
    public final ConstraintLayout tagBoxLayout;
    /**
     * Holds the view model last passed to setVm; null until one is set.
     */
    @Nullable
    public MapVM mVm;

    public FragmentMapBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayoutCompat actionsContainer
        , androidx.fragment.app.FragmentContainerView attributionFragment
        , androidx.constraintlayout.widget.ConstraintLayout constraintCont
        , FloatingActionButton locationBtn
        , MapView map
        , View overlayBg
        , TextView overlayText
        , ImageView progressIndicator
        , FloatingActionButton settingsBtn
        , androidx.constraintlayout.widget.ConstraintLayout tagBoxLayout
    ) {
        // attributionFragment, constraintCont and overlayBg are received but not stored, so code
        // cannot reach them through this binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.actionsContainer = actionsContainer;
        this.locationBtn = locationBtn;
        this.map = map;
        this.overlayText = overlayText;
        this.progressIndicator = progressIndicator;
        this.settingsBtn = settingsBtn;
        this.tagBoxLayout = tagBoxLayout;
    }

    public static final int initialized = 0;
    public abstract void setVm(@Nullable MapVM Vm);

}
