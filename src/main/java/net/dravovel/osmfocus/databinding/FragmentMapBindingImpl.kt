/*
 * Binds the map screen's views to a MapVM. Three LiveData values from the view model drive the
 * overlay message, the vertical placement of the action buttons and the location button's tint,
 * and the two buttons send their clicks back to the view model as events. Each change is recorded
 * as a bit in mDirtyFlags, set by setVm, invalidateAll or the LiveData observers through
 * onFieldChange. A later executeBindings pass takes and clears those bits and updates only the
 * views whose inputs changed. The init block sets the all flag and requests the first pass, and
 * only a pass with that flag attaches the click listeners.
 */
package net.dravovel.osmfocus.databinding

import android.content.res.ColorStateList
import android.transition.TransitionManager
import android.util.SparseIntArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentContainerView
import androidx.lifecycle.MutableLiveData

import com.google.android.material.floatingactionbutton.FloatingActionButton

import net.dravovel.osmfocus.BR
import net.dravovel.osmfocus.R
import net.dravovel.osmfocus.generated.callback.OnClickListener
import net.dravovel.osmfocus.view.support.BindingAdapters
import net.dravovel.osmfocus.viewmodel.MapVM
import net.dravovel.osmfocus.viewmodel.support.ShowSettingsEvent
import net.dravovel.osmfocus.viewmodel.support.StartFollowingLocationEvent

import org.osmdroid.views.MapView

import timber.log.Timber

/**
 * mapBindings fills the array by slot: slot 0 is the root CoordinatorLayout, slots 1 to 4 are the
 * tagged bound views and slots 5 to 10 come from sViewsWithIds. The 3 given to the superclass is
 * the number of local observable fields, which matches LOCAL_FIELD_* ids 0 to 2.
 */
class FragmentMapBindingImpl private constructor(
        bindingComponent: DataBindingComponent?, root: View, os: Array<Any?>
) : FragmentMapBinding(
        bindingComponent, root, 3, os[2] as LinearLayoutCompat?, os[10] as FragmentContainerView?,
        os[5] as ConstraintLayout?, os[3] as FloatingActionButton?, os[6] as MapView?, os[8] as View?,
        os[1] as TextView?, os[9] as ImageView?, os[4] as FloatingActionButton?,
        os[7] as ConstraintLayout?
), OnClickListener.Listener {
    /**
     * executeBindings only ever adds the derived bits 0x20 to 0x400 to its local copy, so only
     * bits 0 to 4 can make this true.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * The all bit is inside every mask in executeBindings, so the next pass recomputes every view
     * and also reattaches the click listeners.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = DIRTY_FLAG_ALL
        }
        requestRebind()
    }

    /**
     * vm is the only variable here; any other id returns false, which tells the caller that this
     * layout does not declare it.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (variableId == BR.vm) {
            setVm(variable as MapVM?)
            return true
        }
        return false
    }

    /**
     * The LiveData observers registered in executeBindings call this method, and localFieldId is
     * the slot given to updateLiveDataRegistration. A true result makes the base class schedule a
     * rebind, and an unknown slot returns false.
     */
    public override fun onFieldChange(
            localFieldId: Int, `object`: Any, fieldId: Int
    ): Boolean {
        when (localFieldId) {
            LOCAL_FIELD_OVERLAY_TEXT -> return onChangeVmOverlayText(
                    `object` as MutableLiveData<Int?>, fieldId
            )
            LOCAL_FIELD_TAG_BOXES_ARE_SHOWN -> return onChangeVmTagBoxesAreShown(
                    `object` as MutableLiveData<Boolean?>, fieldId
            )
            LOCAL_FIELD_LOCATION_STATE -> return onChangeVmLocationState(
                    `object` as MutableLiveData<MapVM.LocationState?>, fieldId
            )
        }
        return false
    }

    /**
     * Sets bit 0x1, which lies only inside mask 0x19, so the next pass reruns the overlay branch
     * and skips the tag-box and location branches.
     */
    private fun onChangeVmOverlayText(
            vmOverlayText: MutableLiveData<Int?>,
            fieldId: Int
    ): Boolean {
        // Only BR._all dirties bit 0x1. Any other fieldId leaves the binding untouched.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or DIRTY_FLAG_VM_OVERLAY_TEXT
            }
            return true
        }
        return false
    }

    /**
     * Sets bit 0x2, which lies inside mask 0x1a, so only the action container's bias is recomputed
     * and reapplied.
     */
    private fun onChangeVmTagBoxesAreShown(
            vmTagBoxesAreShown: MutableLiveData<Boolean?>,
            fieldId: Int
    ): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or DIRTY_FLAG_VM_TAG_BOXES_ARE_SHOWN
            }
            return true
        }
        return false
    }

    /**
     * Sets bit 0x4, which lies inside mask 0x1c, so only the location button tint is recomputed.
     */
    private fun onChangeVmLocationState(
            vmLocationState: MutableLiveData<MapVM.LocationState?>,
            fieldId: Int
    ): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or DIRTY_FLAG_VM_LOCATION_STATE
            }
            return true
        }
        return false
    }

    /**
     * Bit 0x8 is in masks 0x19, 0x1a and 0x1c, so all three LiveData branches rerun and each
     * observer moves onto the new view model's LiveData. With null, every registration is cleared
     * and the values fall back to their defaults.
     */
    override fun setVm(Vm: MapVM?) {
        mVm = Vm
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or DIRTY_FLAG_VM
        }
        notifyPropertyChanged(BR.vm)
        super.requestRebind()
    }

    public override fun executeBindings() {
        // The flags are copied and cleared under the lock, so any bits that observers set while
        // this pass runs survive for the next pass.
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val vm = mVm
        var vmOverlayTextGetValue: Int? = null
        var tagBoxesAreShownGetValue = false
        var overlayTextShown = false
        var actionsContainerBias = 0.0
        var vmLocationStateGetValue: MapVM.LocationState? = null
        var vmLocationStateGetValueFOLLOWING = false
        var locationBtnAccentOrSecondaryColor = 0
        var vmLocationStateGetValueERROR = false
        var locationBtnColor = 0
        // 0x1f covers the five stored bits 0x1 to 0x10.
        if (dirtyFlags and 0x1fL != 0L) {
            // Mask 0x19 is overlay text 0x1, vm 0x8 and all 0x10. For example, a change to
            // overlayText alone sets 0x1, which reaches this branch but neither of the two below.
            if (dirtyFlags and 0x19L != 0L) {
                val vmOverlayText = vm?.overlayText
                // Registering under slot 0 replaces the previous observer for that slot, so later
                // value changes come back through onFieldChange as LOCAL_FIELD_OVERLAY_TEXT.
                updateLiveDataRegistration(LOCAL_FIELD_OVERLAY_TEXT, vmOverlayText)
                vmOverlayTextGetValue = vmOverlayText?.value
                // The message counts as shown whenever any value exists, including 0.
                overlayTextShown = vmOverlayTextGetValue != null
            }
            if (dirtyFlags and 0x1aL != 0L) {
                val vmTagBoxesAreShown = vm?.tagBoxesAreShown
                updateLiveDataRegistration(LOCAL_FIELD_TAG_BOXES_ARE_SHOWN, vmTagBoxesAreShown)
                // safeUnbox turns a null value or a missing LiveData into false, so the tag boxes
                // count as hidden until a value arrives.
                tagBoxesAreShownGetValue = ViewDataBinding.safeUnbox(vmTagBoxesAreShown?.value)
                if (dirtyFlags and 0x1aL != 0L) {
                    dirtyFlags = if (tagBoxesAreShownGetValue) {
                        dirtyFlags or DIRTY_FLAG_TAG_BOXES_SHOWN
                    } else {
                        dirtyFlags or DIRTY_FLAG_TAG_BOXES_HIDDEN
                    }
                }
                // A vertical bias of 1.0 pushes the container fully toward the bottom of its
                // constraints when the tag boxes are shown; with 0.8 it sits slightly higher.
                actionsContainerBias =
                        if (tagBoxesAreShownGetValue) 1.0 else 0.8
            }
            // Mask 0x1c is location state 0x4, vm 0x8 and all 0x10.
            if (dirtyFlags and 0x1cL != 0L) {
                val vmLocationState = vm?.locationState
                updateLiveDataRegistration(LOCAL_FIELD_LOCATION_STATE, vmLocationState)
                vmLocationStateGetValue = vmLocationState?.value
                // A null state is not ERROR, so it takes the non-error color path below.
                vmLocationStateGetValueERROR = vmLocationStateGetValue == MapVM.LocationState.ERROR
                if (dirtyFlags and 0x1cL != 0L) {
                    dirtyFlags = if (vmLocationStateGetValueERROR) {
                        dirtyFlags or DIRTY_FLAG_ERROR
                    } else {
                        dirtyFlags or DIRTY_FLAG_NOT_ERROR
                    }
                }
            }
        }
        // The accent/secondary color is only needed when the location state isn't ERROR
        if (dirtyFlags and DIRTY_FLAG_NOT_ERROR != 0L) {
            // DIRTY_FLAG_NOT_ERROR is only ever added in this same pass by the location branch
            // above, so this block runs only after that branch has read the state.
            vmLocationStateGetValueFOLLOWING = vmLocationStateGetValue == MapVM.LocationState.FOLLOWING
            if (dirtyFlags and DIRTY_FLAG_NOT_ERROR != 0L) {
                dirtyFlags = if (vmLocationStateGetValueFOLLOWING) {
                    dirtyFlags or DIRTY_FLAG_FOLLOWING
                } else {
                    dirtyFlags or DIRTY_FLAG_NOT_FOLLOWING
                }
            }
            // FOLLOWING gives accent; any other non-error state, including DISABLED or null, gives
            // secondary.
            locationBtnAccentOrSecondaryColor =
                    getColorFromResource(
                            locationBtn, if (vmLocationStateGetValueFOLLOWING)
                        R.color.accent
                    else
                        R.color.secondary
                    )
        }
        // ERROR takes priority: that state sets 0x400, skips the accent/secondary step and gets
        // the error color. Any other state reuses the color computed above.
        if (dirtyFlags and 0x1cL != 0L) {
            locationBtnColor =
                    if (vmLocationStateGetValueERROR) getColorFromResource(
                            locationBtn, R.color.error
                    ) else locationBtnAccentOrSecondaryColor
        }
        // The bias is applied only when the container's parent is a ConstraintLayout; otherwise
        // nothing changes.
        if (dirtyFlags and 0x1aL != 0L) {
            (actionsContainer.parent as? ConstraintLayout)
                    ?.run {
                        // Cloning copies the parent's current constraints, so only the container's
                        // vertical bias differs when the set is applied back.
                        val constraintSet = ConstraintSet().apply {
                            clone(this@run)
                        }

                        constraintSet
                                .getConstraint(actionsContainer.id)
                                .layout
                                .verticalBias = actionsContainerBias.toFloat()

                        // This must come before applyTo, so that the constraint change is animated
                        // instead of jumping into place.
                        TransitionManager.beginDelayedTransition(this@run)

                        constraintSet.applyTo(this@run)
                    }
        }
        // The listeners are attached only on the all flag, which is set by the first pass from
        // init and by invalidateAll. A setVm alone does not reattach them, and the callbacks read
        // mVm when clicked.
        if (dirtyFlags and DIRTY_FLAG_ALL != 0L) {
            locationBtn.setOnClickListener(mCallback36)
            settingsBtn.setOnClickListener(mCallback37)
        }
        // ColorStateList.valueOf gives the same color for every view state.
        if (dirtyFlags and 0x1cL != 0L) {
            locationBtn.backgroundTintList = ColorStateList.valueOf(
                    locationBtnColor
            )
        }
        if (dirtyFlags and 0x19L != 0L) {
            // The value is used as a string resource id; null or 0 clears the text instead of
            // calling setText with it.
            if (vmOverlayTextGetValue != null && vmOverlayTextGetValue != 0)
                overlayText.setText(vmOverlayTextGetValue)
            else overlayText.text = null
            // Visibility follows overlayTextShown, so a value of 0 leaves the view visible but
            // empty.
            BindingAdapters.setVisibility(
                    overlayText, overlayTextShown
            )
        }
    }

    /**
     * sourceId is the id given to each OnClickListener in init: 1 is the location button and 2 is
     * settings. mVm is read at click time, so a null view model makes the click do nothing.
     */
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View) {
        when (sourceId) {
            2 -> {
                val vm = mVm
                vm?.run {
                    Timber.d("Showing settings...")
                    // trySend does not suspend, and its result is not checked.
                    events.trySend(ShowSettingsEvent())
                }
            }
            1 -> {
                val vm = mVm
                vm?.run {
                    // When the state is FOLLOWING or DISABLED, the click does nothing. Any other
                    // state, including ERROR or a null value, asks to start following.
                    when (locationState.value) {
                        MapVM.LocationState.FOLLOWING, MapVM.LocationState.DISABLED -> {
                        }
                        else -> events.trySend(StartFollowingLocationEvent())
                    }
                }
            }
        }
    }

    // dirty flag
    @JvmField
    var mDirtyFlags = -1L
    /**
     * The click listeners are created once in init and reused by every pass.
     */
    @JvmField
    val mCallback37: View.OnClickListener
    @JvmField
    val mCallback36: View.OnClickListener

    companion object {

        /**
         * These are the slot numbers passed to updateLiveDataRegistration; they must match the
         * cases in onFieldChange.
         */
        private val LOCAL_FIELD_OVERLAY_TEXT = 0
        private val LOCAL_FIELD_TAG_BOXES_ARE_SHOWN = 1
        private val LOCAL_FIELD_LOCATION_STATE = 2
        /**
         * Bits 0x1 to 0x10 are stored in mDirtyFlags. Bits 0x20 to 0x400 are derived during a pass
         * and exist only in executeBindings' local copy.
         */
        private val DIRTY_FLAG_VM_OVERLAY_TEXT = 0x1L
        private val DIRTY_FLAG_VM_TAG_BOXES_ARE_SHOWN = 0x2L
        private val DIRTY_FLAG_VM_LOCATION_STATE = 0x4L
        private val DIRTY_FLAG_VM = 0x8L
        private val DIRTY_FLAG_ALL = 0x10L
        private val DIRTY_FLAG_NOT_FOLLOWING = 0x20L
        private val DIRTY_FLAG_FOLLOWING = 0x40L
        private val DIRTY_FLAG_TAG_BOXES_HIDDEN = 0x80L
        private val DIRTY_FLAG_TAG_BOXES_SHOWN = 0x100L
        private val DIRTY_FLAG_NOT_ERROR = 0x200L
        private val DIRTY_FLAG_ERROR = 0x400L
        /**
         * Maps the ids of views that have no binding expressions to their slots, 5 to 10, in the
         * array that mapBindings fills.
         */
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.constraintCont, 5)
            sViewsWithIds.put(R.id.map, 6)
            sViewsWithIds.put(R.id.tagBoxLayout, 7)
            sViewsWithIds.put(R.id.overlayBg, 8)
            sViewsWithIds.put(R.id.progressIndicator, 9)
            sViewsWithIds.put(R.id.attributionFragment, 10)
        }
    }

    /**
     * mapBindings walks the view tree into an 11-slot array, indexes 0 to 10, which the private
     * constructor then casts.
     */
    constructor(
            bindingComponent: DataBindingComponent?, root: View
    ) : this(bindingComponent, root, mapBindings(
            bindingComponent, root, 11, sViewsWithIds
    ))

    /**
     * Clears the binding tags on the bound views and registers this binding on the root. It
     * creates the callbacks before the first pass is requested, because that pass attaches them.
     */
    init {
        actionsContainer.tag = null
        locationBtn.tag = null
        (os[0] as CoordinatorLayout).tag = null
        overlayText.tag = null
        settingsBtn.tag = null
        root.setTag(R.id.dataBinding, this)
        mCallback37 = OnClickListener(this, 2)
        mCallback36 = OnClickListener(this, 1)
        synchronized(this) {
            mDirtyFlags = DIRTY_FLAG_ALL
        }
        requestRebind()
    }
}
/* flag mapping
        flag 0 (0x1L): vm.overlayText
        flag 1 (0x2L): vm.tagBoxesAreShown
        flag 2 (0x4L): vm.locationState
        flag 3 (0x8L): vm
        flag 4 (0x10L): null
        flag 5 (0x20L): vm.locationState != LocationState.FOLLOWING
        flag 6 (0x40L): vm.locationState == LocationState.FOLLOWING
        flag 7 (0x80L): !vm.tagBoxesAreShown
        flag 8 (0x100L): vm.tagBoxesAreShown
        flag 9 (0x200L): vm.locationState != LocationState.ERROR
        flag 10 (0x400L): vm.locationState == LocationState.ERROR
flag mapping end*/
