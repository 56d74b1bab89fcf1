/*
 * Abstract binding for a form that adds a user base map. It stores the four EditTexts for name,
 * URL template, maximum zoom and file ending, plus the toolbar. It also holds a nullable
 * AddUserBaseMapVM whose setter a subclass implements.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import net.dravovel.osmfocus.viewmodel.AddUserBaseMapVM;

public abstract class FragmentAddUserBaseMapBinding extends ViewDataBinding {
    @NonNull
    public final EditText fileEnding;

    @NonNull
    public final EditText maxZoom;

    @NonNull
    public final EditText name;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final EditText urlTemplate;

    public AddUserBaseMapVM mVm;

    /**
     * container, fields and nameLabel are accepted but not stored, so they cannot be reached
     * through this binding. Parameters follow alphabetical view order.
     */
    public FragmentAddUserBaseMapBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout container, LinearLayout fields, EditText fileEnding, EditText maxZoom, EditText name, TextView nameLabel, Toolbar toolbar, EditText urlTemplate) {
        super(_bindingComponent, _root, _localFieldCount);
        this.fileEnding = fileEnding;
        this.maxZoom = maxZoom;
        this.name = name;
        this.toolbar = toolbar;
        this.urlTemplate = urlTemplate;
    }

    public abstract void setVm(@Nullable AddUserBaseMapVM vm);
}
