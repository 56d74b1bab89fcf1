/*
 * Shows the chosen location's coordinates in the location actions dialog and turns a tap on one
 * row into a request to open the note dialog. setVm or invalidateAll set bits in mDirtyFlags, and
 * executeBindings takes and clears those bits under the lock. It then rebuilds the text from
 * LocationActionsVM.location and attaches the single click listener only on a full invalidation.
 */
package net.dravovel.osmfocus.databinding

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import net.dravovel.osmfocus.BR
import net.dravovel.osmfocus.R
import net.dravovel.osmfocus.generated.callback.OnClickListener
import net.dravovel.osmfocus.service.jts.toDecimalDegrees
import net.dravovel.osmfocus.viewmodel.LocationActionsVM
import org.locationtech.jts.geom.Coordinate

class FragmentLocationActionsDialogBindingImpl private constructor(
    bindingComponent: DataBindingComponent?, root: View,
    bindings: Array<Any?>
) : FragmentLocationActionsDialogBinding(bindingComponent, root, 0),
    OnClickListener.Listener {
    /**
     * Bit 0x1 marks a vm change and 0x2 a full invalidation; invalidateAll in init replaces the
     * all-ones start value with 0x2.
     */
    var mDirtyFlags: Long = -1

    val mboundView1: TextView
    val mboundView2: LinearLayout

    val mCallback5: View.OnClickListener

    /**
     * No id-only views are needed, so mapBindings gets a null id table and fills three slots, with
     * slot 0 being the root.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(bindingComponent, root, 3, null)
    )

    init {
        (bindings[0] as LinearLayout).setTag(null)

        mboundView1 = bindings[1] as TextView
        mboundView1.tag = null

        mboundView2 = bindings[2] as LinearLayout
        mboundView2.tag = null

        root.setTag(R.id.dataBinding, this)

        mCallback5 = OnClickListener(this, 1)
        invalidateAll()
    }

    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L
        }
        requestRebind()
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (variableId == BR.vm) {
            setVm(variable as LocationActionsVM?)
            return true
        }
        return false
    }

    /**
     * Stores the vm before flagging 0x1, so the queued rebind reads the new value.
     */
    override fun setVm(vm: LocationActionsVM?) {
        this.mVm = vm
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        notifyPropertyChanged(BR.vm)
        super.requestRebind()
    }

    /**
     * True from any change until executeBindings clears the bits.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    public override fun executeBindings() {
        val location: Coordinate?
        var locationText: String? = null

        var dirtyFlags: Long = 0
        // Reading and zeroing the flags under the lock lets a concurrent change set fresh bits for
        // its own rebind.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }

        val localVm = mVm

        if (dirtyFlags and 0x3L != 0L) {
            // Without a vm there is no location, and the text stays empty.
            location = localVm?.location

            // The coordinate is formatted by toDecimalDegrees and inserted into the
            // actions_for_coordinate string.
            locationText = if (location == null) null else mboundView1.resources.getString(
                R.string.actions_for_coordinate, location.toDecimalDegrees())
        }
        if (dirtyFlags and 0x3L != 0L) {
            TextViewBindingAdapter.setText(mboundView1, locationText)
        }
        // Only a full invalidation attaches the listener, because it needs nothing from the vm.
        if (dirtyFlags and 0x2L != 0L) {
            mboundView2.setOnClickListener(mCallback5)
        }
    }

    public override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return false
    }

    /**
     * sourceId is ignored because mCallback5 with id 1 is the only callback. A tap made while no
     * vm is set does nothing, and the result of trySend is not checked.
     */
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        val vm = mVm
        if (vm != null) {
            vm.events.trySend(LocationActionsVM.ShowCreateNoteDialogEvent())
        }
    }
}
