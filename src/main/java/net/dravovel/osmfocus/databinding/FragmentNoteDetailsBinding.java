/*
 * Declares the binding for the note-details layout. It keeps the comments RecyclerView, the
 * coordinates text and the title, and holds a NoteDetailsVM that the implementing class sets
 * through setVm.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import net.dravovel.osmfocus.viewmodel.NoteDetailsVM;

@SuppressWarnings("unchecked")
public abstract class FragmentNoteDetailsBinding extends ViewDataBinding {
    @NonNull
    public final androidx.recyclerview.widget.RecyclerView comments;
    @NonNull
    public final TextView copyCoordinatesText;
    @NonNull
    public final TextView title;
    @Nullable
    public net.dravovel.osmfocus.viewmodel.NoteDetailsVM mVm;

    public FragmentNoteDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.recyclerview.widget.RecyclerView comments
        , androidx.appcompat.widget.AppCompatImageView copyCoordinatesIcon
        , TextView copyCoordinatesText
        , androidx.appcompat.widget.AppCompatImageView geoIcon
        , TextView geoText
        , androidx.appcompat.widget.AppCompatImageView osmAndIcon
        , TextView osmAndText
        , androidx.appcompat.widget.AppCompatImageView osmOrgIcon
        , TextView osmOrgText
        , TextView title
    ) {
        // The icons, geoText, osmAndText and osmOrgText are taken but not stored; only comments,
        // copyCoordinatesText and title remain reachable.
        super(_bindingComponent, _root, _localFieldCount);
        this.comments = comments;
        this.copyCoordinatesText = copyCoordinatesText;
        this.title = title;
    }

    public static final int initialized = 0;
    public abstract void setVm(@Nullable NoteDetailsVM Vm);

}
