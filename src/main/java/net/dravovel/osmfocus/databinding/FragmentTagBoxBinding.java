/*
 * Declares the binding for the tag-box layout. It exposes a ClickableRecyclerView for tags and its
 * FrameLayout wrapper, and holds a TagBoxVM that the implementing class sets through setVm.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.dravovel.osmfocus.view.support.ClickableRecyclerView;
import net.dravovel.osmfocus.viewmodel.TagBoxVM;

@SuppressWarnings("unchecked")
public abstract class FragmentTagBoxBinding extends ViewDataBinding {
    @NonNull
    public final ClickableRecyclerView tags;
    @NonNull
    public final android.widget.FrameLayout tagsWrapper;
    /**
     * Holds the view model given to setVm; null until one is set.
     */
    @Nullable
    public net.dravovel.osmfocus.viewmodel.TagBoxVM mVm;

    public FragmentTagBoxBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ClickableRecyclerView tags
        , android.widget.FrameLayout tagsWrapper
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tags = tags;
        this.tagsWrapper = tagsWrapper;
    }

    public static final int initialized = 0;
    public abstract void setVm(@Nullable TagBoxVM Vm);

}
