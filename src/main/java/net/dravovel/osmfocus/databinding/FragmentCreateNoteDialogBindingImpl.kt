/*
 * Binds the create-note dialog to a CreateNoteDialogVM: one TextInputEditText mirrors vm.text both
 * ways, and two buttons either send a CancelEvent or call create. mDirtyFlags holds bit 0x1 for
 * the text field, 0x2 for a new vm and 0x4 for the one-time listener setup. setVm and change
 * notices only set bits and request a rebind; executeBindings clears them under the lock and
 * refreshes the text. Clicks reach _internalCallbackOnClick with source id 1 or 2 and act only
 * while a view model is set.
 */
package net.dravovel.osmfocus.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.databinding.DataBindingComponent
import androidx.databinding.InverseBindingListener
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import net.dravovel.osmfocus.BR
import net.dravovel.osmfocus.R
import net.dravovel.osmfocus.generated.callback.OnClickListener
import net.dravovel.osmfocus.service.util.NonNullObservableField
import net.dravovel.osmfocus.viewmodel.CreateNoteDialogVM
import net.dravovel.osmfocus.viewmodel.support.CancelEvent

/**
 * One observable slot, id 0, for vm.text. The views array holds the root at 0, the edit text and
 * two buttons at 1 to 3, and the text input layout found by id at 4.
 */
class FragmentCreateNoteDialogBindingImpl private constructor(bindingComponent: DataBindingComponent?, root: View, views: Array<Any?>) :
        FragmentCreateNoteDialogBinding(bindingComponent, root, 1
                , views[4] as TextInputLayout
        ), OnClickListener.Listener {

    /**
     * Starts with every bit set; init narrows it to 0x4, so the first pass attaches the watcher
     * and click listeners and also reads vm.text.
     */
    var mDirtyFlags = -1L

    /**
     * Copies the typed text back into vm.text. It is created in init once mboundView1 is set,
     * because it reads that view and executeBindings attaches it as the watcher.
     */
    val mboundView1androidTextAttrChanged: InverseBindingListener?

    val mboundView1: TextInputEditText
    val mboundView2: Button
    val mboundView3: Button
    val mCallback11: View.OnClickListener
    val mCallback12: View.OnClickListener

    constructor(bindingComponent: DataBindingComponent?, root: View) : this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sViewsWithIds))

    init {
        (views[0] as LinearLayoutCompat).setTag(null)
        this.mboundView1 = views[1] as TextInputEditText
        this.mboundView1.setTag(null)
        this.mboundView1androidTextAttrChanged = object : InverseBindingListener {
            override fun onChange() {
                // Inverse of this.vm.text.set
                val vmTextGet = TextViewBindingAdapter.getTextString(this@FragmentCreateNoteDialogBindingImpl.mboundView1)
                val vmTextobject = this@FragmentCreateNoteDialogBindingImpl.mVm
                if (vmTextobject != null) {
                    vmTextobject.text.set(vmTextGet)
                }
            }
        }
        this.mboundView2 = views[2] as Button
        this.mboundView2.setTag(null)
        this.mboundView3 = views[3] as Button
        this.mboundView3.setTag(null)
        root.setTag(R.id.dataBinding, this)
        // mCallback12 has id 2 and goes on mboundView3, which calls create; mCallback11 has id 1
        // and goes on mboundView2, which cancels.
        this.mCallback12 = OnClickListener(this, 2)
        this.mCallback11 = OnClickListener(this, 1)
        synchronized(this) {
            this.mDirtyFlags = 0x4L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return this.mDirtyFlags != 0L
        }
    }

    override fun invalidateAll() {
        synchronized(this) {
            // Replaces any pending bits with 0x4, which still matches the 0x7 text mask, so the
            // text is re-read as well.
            mDirtyFlags = 0x4L
        }
        requestRebind()
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        when (variableId) {
            BR.vm -> {
                setVm(variable as CreateNoteDialogVM?)
                return true
            }
        }
        return false
    }

    /**
     * 0x2 makes the next pass re-read vm.text from the new vm and move the slot 0 registration; a
     * null vm clears it and sets null text on the field.
     */
    override fun setVm(Vm: CreateNoteDialogVM?) {
        mVm = Vm
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x2L
        }
        notifyPropertyChanged(BR.vm)
        super.requestRebind()
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> {
                return onChangeVmText(`object` as NonNullObservableField<String>?, fieldId)
            }
        }
        return false
    }

    /**
     * Only BR._all, the id ObservableField.set notifies with, marks the text dirty; returning true
     * asks the base class for a rebind.
     */
    private fun onChangeVmText(vmText: NonNullObservableField<String>?, fieldId: Int): Boolean {
        when (fieldId) {
            BR._all -> {
                synchronized(this) {
                    this.mDirtyFlags = this.mDirtyFlags or 0x1L
                }
                return true
            }
        }
        return false
    }

    /**
     * Example: typing sets vm.text through the watcher, which raises 0x1, and the next pass writes
     * the same text back; TextViewBindingAdapter.setText skips unchanged text, so the edit is not
     * replaced.
     */
    override fun executeBindings() {
        var vmText: NonNullObservableField<String>? = null
        var vmTextGet: String? = null
        var dirtyFlags: Long
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0
        }
        val vm = this.mVm
        // 0x7 covers the text, vm and full-pass bits, so any pending change re-reads and rewrites
        // the text.
        if (dirtyFlags and 0x7L != 0L) {
            //read vm.text.get()
            if (vm != null) vmText = vm.text
            updateRegistration(0, vmText)
            if (vmText != null) vmTextGet = vmText.get()
        }
        if (dirtyFlags and 0x7L != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, vmTextGet)
        }
        // Attached only on the 0x4 pass; the listeners read mVm when fired, so a new vm needs no
        // re-attach.
        if (dirtyFlags and 0x4L != 0L) {
            TextViewBindingAdapter.setTextWatcher(this.mboundView1, null, null, null, this.mboundView1androidTextAttrChanged)
            this.mboundView2.setOnClickListener(this.mCallback11)
            this.mboundView3.setOnClickListener(this.mCallback12)
        }
    }

    /**
     * Id 1 sends CancelEvent through trySend, which does not suspend and whose result is not
     * checked; id 2 calls create. Both do nothing when no vm is set.
     */
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View) {
        when (sourceId) {
            1 -> {
                val vm = this.mVm
                // vm != null
                if (vm != null) {
                    vm.events.trySend(CancelEvent())
                }
            }
            2 -> {
                val vm = this.mVm
                // vm != null
                if (vm != null) {
                    // asks for an OSM access token, then creates the note
                    vm.create()
                }
            }
        }
    }

    companion object {
        /**
         * Shared map from the id of the text input layout, which has no expressions, to its slot 4
         * in the views array.
         */
        val sViewsWithIds: SparseIntArray = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.name_text_field, 4)
        }
    }
}
