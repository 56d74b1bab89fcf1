/*
 * Declares the binding for the create-note dialog layout, exposing no views and holding a
 * CreateNoteDialogVM that the implementing class sets through setVm.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.dravovel.osmfocus.viewmodel.CreateNoteDialogVM;

@SuppressWarnings("unchecked")
public abstract class FragmentCreateNoteDialogBinding extends ViewDataBinding {
    @Nullable
    public CreateNoteDialogVM mVm;

    public FragmentCreateNoteDialogBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.google.android.material.textfield.TextInputLayout nameTextField
    ) {
        // nameTextField is accepted but not kept in a field.
        super(_bindingComponent, _root, _localFieldCount);
    }

    public static final int initialized = 0;
    public abstract void setVm(@Nullable CreateNoteDialogVM Vm);

}
