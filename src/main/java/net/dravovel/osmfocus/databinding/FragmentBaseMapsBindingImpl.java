/*
 * Binds the base-maps screen layout to a BaseMapsVM, showing one of two views depending on whether
 * the user's base-map list is empty, and turning add-button clicks into events. The constructor
 * finds the views, creates the click callback and marks everything dirty. Later, executeBindings
 * pushes state into the views. Bits in mDirtyFlags record what changed: 0x1 means the observed
 * userBaseMaps LiveData changed, 0x2 means a new view model was set, and 0x4 means a full bind is
 * needed. setVm and the LiveData path through onFieldChange set these bits and request a rebind.
 * executeBindings takes and clears them under the lock.
 */
package net.dravovel.osmfocus.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import net.dravovel.osmfocus.BR;
import net.dravovel.osmfocus.R;
import net.dravovel.osmfocus.viewmodel.support.AddBaseMapEvent;

public class FragmentBaseMapsBindingImpl extends FragmentBaseMapsBinding implements net.dravovel.osmfocus.generated.callback.OnClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps layout view ids to their slot in the array that mapBindings fills. Slots 4 to 9 hold
     * views found only by id. Slots 0 to 3 are the root and the views with bindings.
     */
    public static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 4);
        sViewsWithIds.put(R.id.coordinator, 5);
        sViewsWithIds.put(R.id.userListTitle, 6);
        sViewsWithIds.put(R.id.userList, 7);
        sViewsWithIds.put(R.id.builtinListTitle, 8);
        sViewsWithIds.put(R.id.buildInList, 9);
    }
    // views
    @NonNull
    public final android.widget.TextView mboundView1;
    @NonNull
    public final android.widget.RelativeLayout mboundView2;
    // listeners
    public final android.view.View.OnClickListener mCallback14;

    public FragmentBaseMapsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the size of the bindings array: slots 0 through 9, with 9 being the highest index
        // put into sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentBaseMapsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the count of observed local fields; field 0 is vm.userBaseMaps, registered in
        // executeBindings and dispatched to onFieldChange. Each cast takes a view from its slot,
        // so the argument order must match the superclass constructor's parameters.
        super(bindingComponent, root, 1
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[8]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        // Tags on the bound views are cleared once mapBindings has used them to locate the views.
        this.addBtn.setTag(null);
        ((ConstraintLayout) bindings[0]).setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.RelativeLayout) bindings[2];
        this.mboundView2.setTag(null);
        // Attaches this binding to root so it can be looked up from the view later.
        setRootTag(root);
        // listeners
        mCallback14 = new net.dravovel.osmfocus.generated.callback.OnClickListener(this, 1);
        // Sets the 0x4 bit, so the first executeBindings both attaches the click listener and
        // computes the visibilities.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning 4 replaces any pending bits. This is enough because both the 0x7 and
                // 0x4 masks in executeBindings include bit 0x4, so every binding step runs.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any dirty bit is set, including the initial all-ones value before
            // the first invalidateAll.
            return mDirtyFlags != 0;
        }
    }
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than vm's is rejected by returning false.
        if (BR.vm == variableId) {
            // A non-null value that is not a BaseMapsVM throws ClassCastException here; null is
            // passed through and clears the view model.
            setVm((net.dravovel.osmfocus.viewmodel.BaseMapsVM) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable net.dravovel.osmfocus.viewmodel.BaseMapsVM Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // Bit 0x2 falls inside the 0x7 mask, so the next bind re-reads vm.userBaseMaps from
            // the new view model.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the LiveData registered by updateLiveDataRegistration(0, ...).
                // The boolean result reports whether the change needs a rebind.
                return onChangeVmUserBaseMaps((androidx.lifecycle.LiveData<java.util.List<net.dravovel.osmfocus.service.db.UserBaseMap>>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmUserBaseMaps(androidx.lifecycle.LiveData<java.util.List<net.dravovel.osmfocus.service.db.UserBaseMap>> VmUserBaseMaps, int fieldId) {
        // Only a change of the whole value (BR._all) marks the list dirty; other ids are
        // ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x1 is inside the 0x7 mask, so only the visibility step reruns; the
                    // click listener is not reattached.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means a change that arrives during the bind sets
            // fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.util.List<net.dravovel.osmfocus.service.db.UserBaseMap> vmUserBaseMapsGetValue = null;
        boolean vmUserBaseMapsGetValueIsEmpty = false;
        net.dravovel.osmfocus.viewmodel.BaseMapsVM vm = mVm;
        boolean vmUserBaseMapsGetValueIsEmptyBooleanNot = false;
        androidx.lifecycle.LiveData<java.util.List<net.dravovel.osmfocus.service.db.UserBaseMap>> vmUserBaseMaps = null;

        // Any of the three bits recomputes the list state. With a null vm or a null list value,
        // isEmpty stays false, so the negation becomes true.
        if ((dirtyFlags & 0x7L) != 0) {

                if (vm != null) {
                    // read vm.userBaseMaps
                    vmUserBaseMaps = vm.userBaseMaps;
                }
                // Registration also runs with null, so replacing or clearing the view model stops
                // the old LiveData from marking this binding dirty.
                updateLiveDataRegistration(0, vmUserBaseMaps);

                if (vmUserBaseMaps != null) {
                    // read vm.userBaseMaps.getValue()
                    vmUserBaseMapsGetValue = vmUserBaseMaps.getValue();
                }

                // Example: an empty list gives isEmpty = true and its negation false. A list of
                // three items gives false and true, which is the same result as a null value.
                if (vmUserBaseMapsGetValue != null) {
                    // read vm.userBaseMaps.getValue().isEmpty()
                    vmUserBaseMapsGetValueIsEmpty = vmUserBaseMapsGetValue.isEmpty();
                }

                // read !vm.userBaseMaps.getValue().isEmpty()
                vmUserBaseMapsGetValueIsEmptyBooleanNot = !vmUserBaseMapsGetValueIsEmpty;
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The listener never changes, so it is attached only on a full bind (bit 0x4) and not
            // on list or view-model changes.
            this.addBtn.setOnClickListener(mCallback14);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The two flags are always opposite, so exactly one of mboundView1 and mboundView2
            // receives true from setVisibility.
            net.dravovel.osmfocus.view.support.BindingAdapters.setVisibility(this.mboundView1, vmUserBaseMapsGetValueIsEmpty);
            net.dravovel.osmfocus.view.support.BindingAdapters.setVisibility(this.mboundView2, vmUserBaseMapsGetValueIsEmptyBooleanNot);
        }
    }
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // vm
        net.dravovel.osmfocus.viewmodel.BaseMapsVM vm = mVm;
        // vm != null
        boolean vmJavaLangObjectNull1 = false;



        // mVm is read once into a local. When it is null the click does nothing and no event is
        // built.
        vmJavaLangObjectNull1 = (vm) != (null);
        if (vmJavaLangObjectNull1) {




                // A new AddBaseMapEvent is created for each click and handed with vm.events to
                // trySendEvent.
                AddBaseMapEvent vmAddBaseMapEvent = null;

                // read new AddBaseMapEvent()
                vmAddBaseMapEvent = new AddBaseMapEvent();


                // read vm.events.trySend(new AddBaseMapEvent())
                net.dravovel.osmfocus.viewmodel.support.EventsKt.trySendEvent(vm.events, vmAddBaseMapEvent);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
