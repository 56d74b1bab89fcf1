/*
 * Binds the add-user-base-map form to an AddUserBaseMapVM in both directions: four EditTexts show
 * the view model's name, base URL, file ending and max-zoom strings, and text watchers copy each
 * edit back. Each observed field of the view model owns one bit of mDirtyFlags, a new vm owns 0x80
 * and the one-time listener setup owns 0x100. setVm, invalidateAll and the onChange methods only
 * set bits and ask for a rebind; executeBindings later takes and clears the bits under the lock
 * and refreshes only the views those bits touch. Focus, text and click callbacks come back here by
 * integer source id and call validate, addUserBaseMap or send a NavigateUpEvent.
 */
package net.dravovel.osmfocus.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.InverseBindingListener
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import net.dravovel.osmfocus.BR
import net.dravovel.osmfocus.R
import net.dravovel.osmfocus.generated.callback.OnClickListener
import net.dravovel.osmfocus.generated.callback.SetOnAfterTextChangedCallback
import net.dravovel.osmfocus.generated.callback.SetOnFocusCallback
import net.dravovel.osmfocus.service.util.NonNullObservableField
import net.dravovel.osmfocus.view.support.BindingAdapters
import net.dravovel.osmfocus.viewmodel.AddUserBaseMapVM
import net.dravovel.osmfocus.viewmodel.support.NavigateUpEvent

/**
 * Seven observable slots go to the base class, matching local field ids 0 to 6 used by
 * onFieldChange and updateRegistration. The views array holds the root at 0, the bound views at 1
 * to 6 (name, urlTemplate, fileEnding, maxZoom, two buttons) and the views found through
 * sViewsWithIds at 7 to 10.
 */
class FragmentAddUserBaseMapBindingImpl private constructor(bindingComponent: DataBindingComponent?, root: View, views: Array<Any?>) :
        FragmentAddUserBaseMapBinding(bindingComponent, root, 7
                , views[8] as ConstraintLayout, views[9] as LinearLayout, views[3] as EditText, views[4] as EditText, views[1] as EditText, views[10] as TextView, views[7] as Toolbar, views[2] as EditText
        ), OnClickListener.Listener, SetOnFocusCallback.Listener, SetOnAfterTextChangedCallback.Listener {

    /**
     * Pending-change bits, read and written only under synchronized(this). It starts with every
     * bit set, and init narrows it to 0x100.
     */
    var mDirtyFlags = -1L

    val mboundView5: Button
    val mboundView6: Button
    /**
     * Each callback carries the source id the _internalCallback methods switch on: 1, 3 and 5 are
     * focus callbacks for name, urlTemplate and maxZoom, 2, 4 and 6 their after-text-changed
     * partners, 7 and 8 the two button clicks.
     */
    val mCallback25: View.OnClickListener
    val mCallback23: BindingAdapters.SetOnFocusCallback
    val mCallback21: BindingAdapters.SetOnFocusCallback
    val mCallback19: BindingAdapters.SetOnFocusCallback
    val mCallback20: BindingAdapters.SetOnAfterTextChangedCallback
    val mCallback26: View.OnClickListener
    val mCallback24: BindingAdapters.SetOnAfterTextChangedCallback
    val mCallback22: BindingAdapters.SetOnAfterTextChangedCallback

    /**
     * mapBindings walks root and fills an 11-slot array, placing the views named in sViewsWithIds
     * at their listed slots.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sViewsWithIds))

    init {
        // Clears the tags used to locate the bound views, then registers this binding on the root
        // under R.id.dataBinding so it can be found from the view.
        this.fileEnding.setTag(null)
        this.maxZoom.setTag(null)
        (views[0] as ConstraintLayout).setTag(null)
        this.mboundView5 = views[5] as Button
        this.mboundView5.setTag(null)
        this.mboundView6 = views[6] as Button
        this.mboundView6.setTag(null)
        this.name.setTag(null)
        this.urlTemplate.setTag(null)
        root.setTag(R.id.dataBinding, this)
        this.mCallback25 = OnClickListener(this, 7)
        this.mCallback23 = SetOnFocusCallback(this, 5)
        this.mCallback21 = SetOnFocusCallback(this, 3)
        this.mCallback19 = SetOnFocusCallback(this, 1)
        this.mCallback20 = SetOnAfterTextChangedCallback(this, 2)
        this.mCallback26 = OnClickListener(this, 8)
        this.mCallback24 = SetOnAfterTextChangedCallback(this, 6)
        this.mCallback22 = SetOnAfterTextChangedCallback(this, 4)
        // Only 0x100 is set, yet the first executeBindings both installs every watcher and
        // listener and reads all seven fields, because each field mask includes 0x100.
        synchronized(this) {
            this.mDirtyFlags = 0x100L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            // Stays true until executeBindings starts, since that method zeroes the field before
            // doing any work.
            return this.mDirtyFlags != 0L
        }
    }

    /**
     * Copies the user's edits in fileEnding back into vm.fileEnding. If the view model is null,
     * the edit is dropped.
     */
    val fileEndingandroidTextAttrChanged = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of this.vm.fileEnding.set
            val vmFileEndingGet = TextViewBindingAdapter.getTextString(this@FragmentAddUserBaseMapBindingImpl.fileEnding)
            val vmFileEndingobject = this@FragmentAddUserBaseMapBindingImpl.mVm
            if (vmFileEndingobject != null) {
                vmFileEndingobject.fileEnding.set(vmFileEndingGet)
            }
        }
    }
    /**
     * Same pattern for max zoom: the raw text is stored in maxZoomString as typed. Setting it
     * raises bit 0x40, so the next pass writes the same text back; TextViewBindingAdapter.setText
     * skips unchanged text, so this does not loop.
     */
    val maxZoomandroidTextAttrChanged = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of this.vm.maxZoomString.set
            val vmMaxZoomStringGet = TextViewBindingAdapter.getTextString(this@FragmentAddUserBaseMapBindingImpl.maxZoom)
            val vmMaxZoomStringobject = this@FragmentAddUserBaseMapBindingImpl.mVm
            if (vmMaxZoomStringobject != null) {
                vmMaxZoomStringobject.maxZoomString.set(vmMaxZoomStringGet)
            }
        }
    }
    /**
     * Copies name edits into vm.name; with a null mVm the edit is dropped, though the view still
     * shows the typed text.
     */
    val nameandroidTextAttrChanged = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of this.vm.name.set
            val vmNameGet = TextViewBindingAdapter.getTextString(this@FragmentAddUserBaseMapBindingImpl.name)
            val vmNameobject = this@FragmentAddUserBaseMapBindingImpl.mVm
            if (vmNameobject != null) {
                vmNameobject.name.set(vmNameGet)
            }
        }
    }
    /**
     * The urlTemplate view feeds vm.baseUrl, so view and field names differ here; keep this
     * pairing and the 0x182 masks in step if either is renamed.
     */
    val urlTemplateandroidTextAttrChanged = object : InverseBindingListener {
        override fun onChange() {
            // Inverse of this.vm.baseUrl.set
            val vmBaseUrlGet = TextViewBindingAdapter.getTextString(this@FragmentAddUserBaseMapBindingImpl.urlTemplate)
            val vmBaseUrlobject = this@FragmentAddUserBaseMapBindingImpl.mVm
            if (vmBaseUrlobject != null) {
                vmBaseUrlobject.baseUrl.set(vmBaseUrlGet)
            }
        }
    }

    override fun invalidateAll() {
        synchronized(this) {
            // Replaces any pending bits instead of OR-ing into them; nothing is lost, because
            // 0x100 alone already makes every field mask match.
            mDirtyFlags = 0x100L
        }
        requestRebind()
    }

    /**
     * Only the vm variable is taken. Any other id is refused, so the caller knows it was not
     * taken.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        when (variableId) {
            BR.vm -> {
                setVm(variable as AddUserBaseMapVM?)
                return true
            }
        }
        return false
    }

    /**
     * mVm is stored before the bit is set so the rebind sees the new value. 0x80 is in every field
     * mask, so the next pass re-reads all seven observables and moves each registration to the new
     * vm; with null, each registration is cleared and the views get null text and errors.
     */
    override fun setVm(Vm: AddUserBaseMapVM?) {
        mVm = Vm
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x80L
        }
        notifyPropertyChanged(BR.vm)
        super.requestRebind()
    }

    /**
     * Called when a registered observable changes; localFieldId is the slot given to
     * updateRegistration in executeBindings. Returning true asks the base class for a rebind;
     * unknown ids return false.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        when (localFieldId) {
            0 -> {
                return onChangeVmNameErrorRes(`object` as ObservableField<Int>?, fieldId)
            }
            1 -> {
                return onChangeVmBaseUrl(`object` as NonNullObservableField<String>?, fieldId)
            }
            2 -> {
                return onChangeVmMaxZoomErrorRes(`object` as ObservableField<Int>?, fieldId)
            }
            3 -> {
                return onChangeVmBaseUrlErrorRes(`object` as ObservableField<Int>?, fieldId)
            }
            4 -> {
                return onChangeVmFileEnding(`object` as NonNullObservableField<String>?, fieldId)
            }
            5 -> {
                return onChangeVmName(`object` as NonNullObservableField<String>?, fieldId)
            }
            6 -> {
                return onChangeVmMaxZoomString(`object` as NonNullObservableField<String>?, fieldId)
            }
        }
        return false
    }

    /**
     * Bit 0x1 for nameErrorRes. The six methods below use 0x2 baseUrl, 0x4 maxZoomErrorRes, 0x8
     * baseUrlErrorRes, 0x10 fileEnding, 0x20 name and 0x40 maxZoomString, matching the masks in
     * executeBindings.
     */
    private fun onChangeVmNameErrorRes(vmNameErrorRes: ObservableField<Int>?, fieldId: Int): Boolean {
        // Only BR._all marks the field dirty, which is the id ObservableField.set notifies with;
        // any other id is ignored.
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

    private fun onChangeVmBaseUrl(vmBaseUrl: NonNullObservableField<String>?, fieldId: Int): Boolean {
        when (fieldId) {
            BR._all -> {
                synchronized(this) {
                    this.mDirtyFlags = this.mDirtyFlags or 0x2L
                }
                return true
            }
        }
        return false
    }

    private fun onChangeVmMaxZoomErrorRes(vmMaxZoomErrorRes: ObservableField<Int>?, fieldId: Int): Boolean {
        when (fieldId) {
            BR._all -> {
                synchronized(this) {
                    this.mDirtyFlags = this.mDirtyFlags or 0x4L
                }
                return true
            }
        }
        return false
    }

    private fun onChangeVmBaseUrlErrorRes(vmBaseUrlErrorRes: ObservableField<Int>?, fieldId: Int): Boolean {
        when (fieldId) {
            BR._all -> {
                synchronized(this) {
                    this.mDirtyFlags = this.mDirtyFlags or 0x8L
                }
                return true
            }
        }
        return false
    }

    private fun onChangeVmFileEnding(vmFileEnding: NonNullObservableField<String>?, fieldId: Int): Boolean {
        when (fieldId) {
            BR._all -> {
                synchronized(this) {
                    this.mDirtyFlags = this.mDirtyFlags or 0x10L
                }
                return true
            }
        }
        return false
    }

    private fun onChangeVmName(vmName: NonNullObservableField<String>?, fieldId: Int): Boolean {
        when (fieldId) {
            BR._all -> {
                synchronized(this) {
                    this.mDirtyFlags = this.mDirtyFlags or 0x20L
                }
                return true
            }
        }
        return false
    }

    private fun onChangeVmMaxZoomString(vmMaxZoomString: NonNullObservableField<String>?, fieldId: Int): Boolean {
        when (fieldId) {
            BR._all -> {
                synchronized(this) {
                    this.mDirtyFlags = this.mDirtyFlags or 0x40L
                }
                return true
            }
        }
        return false
    }

    /**
     * Example: a validate call that changes nameErrorRes sets 0x1; of all the masks only 0x181
     * matches, so just that field is re-read and only setError on name runs.
     */
    override fun executeBindings() {
        var vmNameErrorRes: ObservableField<Int>? = null
        var vmBaseUrl: NonNullObservableField<String>? = null
        var vmMaxZoomErrorRes: ObservableField<Int>? = null
        var vmBaseUrlErrorRes: ObservableField<Int>? = null
        var vmFileEnding: NonNullObservableField<String>? = null
        var vmName: NonNullObservableField<String>? = null
        var vmMaxZoomString: NonNullObservableField<String>? = null
        var vmMaxZoomErrorResGet: Int? = null
        var vmNameErrorResGet: Int? = null
        var vmBaseUrlGet: String? = null
        var vmFileEndingGet: String? = null
        var vmBaseUrlErrorResGet: Int? = null
        var vmNameGet: String? = null
        var vmMaxZoomStringGet: String? = null
        var dirtyFlags: Long
        // Bits are taken and cleared under the lock before any work, so a change arriving during
        // the pass sets a fresh bit for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags
            this.mDirtyFlags = 0
        }
        // mVm is read once so the whole pass uses one view model even if setVm runs meanwhile.
        val vm = this.mVm
        // Each block reads one observable when its own bit, 0x80 or 0x100 is set.
        // updateRegistration points that slot's listener at the current object, or clears it when
        // vm is null, which leaves the value null.
        if (dirtyFlags and 0x1ffL != 0L) {
            if (dirtyFlags and 0x181 != 0L) {
                //read vm.nameErrorRes.get()
                if (vm != null) vmNameErrorRes = vm.nameErrorRes
                updateRegistration(0, vmNameErrorRes)
                if (vmNameErrorRes != null) vmNameErrorResGet = vmNameErrorRes.get()
            }
            if (dirtyFlags and 0x182 != 0L) {
                //read vm.baseUrl.get()
                if (vm != null) vmBaseUrl = vm.baseUrl
                updateRegistration(1, vmBaseUrl)
                if (vmBaseUrl != null) vmBaseUrlGet = vmBaseUrl.get()
            }
            if (dirtyFlags and 0x184 != 0L) {
                //read vm.maxZoomErrorRes.get()
                if (vm != null) vmMaxZoomErrorRes = vm.maxZoomErrorRes
                updateRegistration(2, vmMaxZoomErrorRes)
                if (vmMaxZoomErrorRes != null) vmMaxZoomErrorResGet = vmMaxZoomErrorRes.get()
            }
            if (dirtyFlags and 0x188 != 0L) {
                //read vm.baseUrlErrorRes.get()
                if (vm != null) vmBaseUrlErrorRes = vm.baseUrlErrorRes
                updateRegistration(3, vmBaseUrlErrorRes)
                if (vmBaseUrlErrorRes != null) vmBaseUrlErrorResGet = vmBaseUrlErrorRes.get()
            }
            if (dirtyFlags and 0x190 != 0L) {
                //read vm.fileEnding.get()
                if (vm != null) vmFileEnding = vm.fileEnding
                updateRegistration(4, vmFileEnding)
                if (vmFileEnding != null) vmFileEndingGet = vmFileEnding.get()
            }
            if (dirtyFlags and 0x1a0 != 0L) {
                //read vm.name.get()
                if (vm != null) vmName = vm.name
                updateRegistration(5, vmName)
                if (vmName != null) vmNameGet = vmName.get()
            }
            if (dirtyFlags and 0x1c0 != 0L) {
                //read vm.maxZoomString.get()
                if (vm != null) vmMaxZoomString = vm.maxZoomString
                updateRegistration(6, vmMaxZoomString)
                if (vmMaxZoomString != null) vmMaxZoomStringGet = vmMaxZoomString.get()
            }
        }
        // Views are written only after all reads, each under the same mask as its read, so no view
        // gets a value that this pass did not read.
        if (dirtyFlags and 0x190 != 0L) {
            TextViewBindingAdapter.setText(this.fileEnding, vmFileEndingGet)
        }
        // Watchers and listeners are attached only on the full pass; they read mVm when fired, so
        // a new vm needs no re-attach.
        if (dirtyFlags and 0x100L != 0L) {
            TextViewBindingAdapter.setTextWatcher(this.fileEnding, null, null, null, fileEndingandroidTextAttrChanged)
            BindingAdapters.setOnFocus(this.maxZoom, this.mCallback23)
            BindingAdapters.setOnAfterTextChanged(this.maxZoom, this.mCallback24)
            TextViewBindingAdapter.setTextWatcher(this.maxZoom, null, null, null, maxZoomandroidTextAttrChanged)
            this.mboundView5.setOnClickListener(this.mCallback25)
            this.mboundView6.setOnClickListener(this.mCallback26)
            BindingAdapters.setOnFocus(this.name, this.mCallback19)
            BindingAdapters.setOnAfterTextChanged(this.name, this.mCallback20)
            TextViewBindingAdapter.setTextWatcher(this.name, null, null, null, nameandroidTextAttrChanged)
            BindingAdapters.setOnFocus(this.urlTemplate, this.mCallback21)
            BindingAdapters.setOnAfterTextChanged(this.urlTemplate, this.mCallback22)
            TextViewBindingAdapter.setTextWatcher(this.urlTemplate, null, null, null, urlTemplateandroidTextAttrChanged)
        }
        if (dirtyFlags and 0x1c0 != 0L) {
            TextViewBindingAdapter.setText(this.maxZoom, vmMaxZoomStringGet)
        }
        if (dirtyFlags and 0x184 != 0L) {
            // setError receives the raw Int? resource id, which is null when vm or its error field
            // is null.
            BindingAdapters.setError(this.maxZoom, vmMaxZoomErrorResGet)
        }
        if (dirtyFlags and 0x181 != 0L) {
            BindingAdapters.setError(this.name, vmNameErrorResGet)
        }
        if (dirtyFlags and 0x1a0 != 0L) {
            TextViewBindingAdapter.setText(this.name, vmNameGet)
        }
        if (dirtyFlags and 0x188 != 0L) {
            BindingAdapters.setError(this.urlTemplate, vmBaseUrlErrorResGet)
        }
        if (dirtyFlags and 0x182 != 0L) {
            TextViewBindingAdapter.setText(this.urlTemplate, vmBaseUrlGet)
        }
    }

    /**
     * Id 7 is mboundView5 and sends NavigateUpEvent; id 8 is mboundView6. With no vm both do
     * nothing. trySend does not suspend and its result is not checked.
     */
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View) {
        when (sourceId) {
            7 -> {
                val vm = this.mVm
                // vm != null
                if (vm != null) {
                    vm.events.trySend(NavigateUpEvent())
                }
            }
            8 -> {
                val vm = this.mVm
                // vm != null
                if (vm != null) {
                    // validates the form, stores the base map and navigates up
                    vm.addUserBaseMap()
                }
            }
        }
    }

    /**
     * Validation runs only when the Boolean passed in is true. The three validate flags pick the
     * field in the order name, base URL, max zoom.
     */
    override fun _internalCallbackSetOnFocus(sourceId: Int, callbackArg_0: View, callbackArg_1: Boolean) {
        when (sourceId) {
            1 -> {
                val vm = this.mVm
                // validate the name field
                if (vm != null && callbackArg_1) {
                    vm.validate(true, false, false)
                }
            }
            3 -> {
                val vm = this.mVm
                // validate the base URL field
                if (vm != null && callbackArg_1) {
                    vm.validate(false, true, false)
                }
            }
            5 -> {
                val vm = this.mVm
                // validate the max zoom field
                if (vm != null && callbackArg_1) {
                    vm.validate(false, false, true)
                }
            }
        }
    }

    /**
     * After each text change in those same three fields the matching single-field validate runs,
     * so checks repeat as the user types and not only on focus.
     */
    override fun _internalCallbackAfterTextChanged(sourceId: Int) {
        when (sourceId) {
            2 -> {
                val vm = this.mVm
                // vm != null
                if (vm != null) {
                    vm.validate(true, false, false)
                }
            }
            4 -> {
                val vm = this.mVm
                // vm != null
                if (vm != null) {
                    vm.validate(false, true, false)
                }
            }
            6 -> {
                val vm = this.mVm
                // vm != null
                if (vm != null) {
                    vm.validate(false, false, true)
                }
            }
        }
    }
    companion object {
        /**
         * Shared by all instances: ids of views with no expressions and their slots in the views
         * array, putting toolbar, container, fields and nameLabel at 7 to 10.
         */
        val sViewsWithIds: SparseIntArray = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.toolbar, 7)
            sViewsWithIds.put(R.id.container, 8)
            sViewsWithIds.put(R.id.fields, 9)
            sViewsWithIds.put(R.id.nameLabel, 10)
        }
    }
}
