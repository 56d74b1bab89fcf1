/*
 * Abstract binding for a base-map list screen. It stores the buildInList and userList
 * RecyclerViews, the add FloatingActionButton, the toolbar and the CoordinatorLayout. It also
 * holds a nullable BaseMapsVM that is set through an abstract setVm.
 */
package net.dravovel.osmfocus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import net.dravovel.osmfocus.viewmodel.BaseMapsVM;

public abstract class FragmentBaseMapsBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView buildInList;

    @NonNull
    public final FloatingActionButton addBtn;

    @NonNull
    public final RecyclerView userList;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final CoordinatorLayout coordinator;

    public BaseMapsVM mVm;

    /**
     * builtinListTitle and userListTitle are accepted but not kept. The parameters follow
     * alphabetical view order, which differs from the order in which the fields are declared.
     */
    public FragmentBaseMapsBinding(Object _bindingComponent, View _root, int _localFieldCount, com.google.android.material.floatingactionbutton.FloatingActionButton addBtn, RecyclerView buildInList, TextView builtinListTitle, CoordinatorLayout coordinator, Toolbar toolbar, RecyclerView userList, TextView userListTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addBtn = addBtn;
        this.buildInList = buildInList;
        this.coordinator = coordinator;
        this.toolbar = toolbar;
        this.userList = userList;
    }

    public abstract void setVm(@Nullable BaseMapsVM vm);
}
