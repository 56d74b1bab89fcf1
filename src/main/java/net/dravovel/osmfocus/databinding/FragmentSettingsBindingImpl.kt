/*
 * Binds the settings screen to a SettingsVM. Five tappable rows send clicks to the view model, and
 * four LiveData values (base map, tag box long-line mode, relation display, zoom beyond the base
 * map maximum) fill in row texts and two switches. A change notice reaches onFieldChange or setVm
 * and only sets bits in mDirtyFlags under the object's lock. requestRebind then leads to
 * executeBindings, which takes and clears the bits and updates just the views whose bits are set.
 * Clicks pass through OnClickListener objects that carry a source id and end in
 * _internalCallbackOnClick, which reads the current view model when the click happens.
 */
package net.dravovel.osmfocus.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.lifecycle.LiveData
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.switchmaterial.SwitchMaterial
import net.dravovel.osmfocus.BR
import net.dravovel.osmfocus.R
import net.dravovel.osmfocus.Settings
import net.dravovel.osmfocus.generated.callback.OnClickListener
import net.dravovel.osmfocus.service.basemap.BaseMap
import net.dravovel.osmfocus.viewmodel.SettingsVM
import net.dravovel.osmfocus.viewmodel.support.EditBaseMapsEvent
import net.dravovel.osmfocus.viewmodel.support.ShowAboutEvent

/**
 * The 4 passed up is the number of observed fields, matching local field ids 0 to 3 in
 * onFieldChange. The other slots handed up are views found by id through sViewsWithIds (12 to 20),
 * plus the tagged text view in slot 2 and the switch in slot 10.
 */
class FragmentSettingsBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<Any?>
) : FragmentSettingsBinding(
    bindingComponent,
    root,
    4,
    bindings[19] as TextView,
    bindings[18] as ShapeableImageView,
    bindings[20] as TextView,
    bindings[14] as AppCompatImageView,
    bindings[12] as ShapeableImageView,
    bindings[16] as ShapeableImageView,
    bindings[15] as ShapeableImageView,
    bindings[13] as TextView,
    bindings[2] as TextView,
    bindings[17] as ShapeableImageView,
    bindings[10] as SwitchMaterial
    ), OnClickListener.Listener {

    /**
     * Finds the 21 views under root. Tagged views land at their tag index and views listed in
     * sViewsWithIds land at the index mapped there, so the casts in the primary constructor depend
     * on this layout.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(bindingComponent, root, 21, null, sViewsWithIds)
    )

    /**
     * Pending-update bits: 1 base map, 2 long-line mode, 4 relations shown, 8 zoom beyond max,
     * 0x10 view model, 0x20 everything including listeners. The value starts at -1 (all bits)
     * until init sets it.
     */
    @JvmField
    var mDirtyFlags: Long = -1L
    /**
     * These are views that have bindings but no id, taken from their tag slots. The
     * ConstraintLayouts are the clickable rows and the TextViews show each setting's current
     * value.
     */
    @JvmField
    val mboundView1: ConstraintLayout
    @JvmField
    val mboundView11: ConstraintLayout
    @JvmField
    val mboundView3: ConstraintLayout
    @JvmField
    val mboundView4: TextView
    @JvmField
    val mboundView5: ConstraintLayout
    @JvmField
    val mboundView6: TextView
    @JvmField
    val mboundView7: SwitchMaterial
    @JvmField
    val mboundView8: ConstraintLayout
    @JvmField
    val mboundView9: TextView
    /**
     * Row click listeners, each carrying the source id that _internalCallbackOnClick switches on,
     * from mCallback6 as id 1 through mCallback10 as id 5.
     */
    @JvmField
    val mCallback8: View.OnClickListener
    @JvmField
    val mCallback6: View.OnClickListener
    @JvmField
    val mCallback10: View.OnClickListener
    @JvmField
    val mCallback9: View.OnClickListener
    @JvmField
    val mCallback7: View.OnClickListener

    init {
        (bindings[0] as ScrollView).tag = null
        mboundView1 = bindings[1] as ConstraintLayout
        mboundView1.tag = null
        mboundView11 = bindings[11] as ConstraintLayout
        mboundView11.tag = null
        mboundView3 = bindings[3] as ConstraintLayout
        mboundView3.tag = null
        mboundView4 = bindings[4] as TextView
        mboundView4.tag = null
        mboundView5 = bindings[5] as ConstraintLayout
        mboundView5.tag = null
        mboundView6 = bindings[6] as TextView
        mboundView6.tag = null
        mboundView7 = bindings[7] as SwitchMaterial
        mboundView7.tag = null
        mboundView8 = bindings[8] as ConstraintLayout
        mboundView8.tag = null
        mboundView9 = bindings[9] as TextView
        mboundView9.tag = null
        textView2.tag = null
        zoomBeyondBaseMapMaxSwitch.tag = null
        // Lets this binding be looked up from its root view.
        root.setTag(R.id.dataBinding, this)
        mCallback8 = OnClickListener(this, 3)
        mCallback6 = OnClickListener(this, 1)
        mCallback10 = OnClickListener(this, 5)
        mCallback9 = OnClickListener(this, 4)
        mCallback7 = OnClickListener(this, 2)
        // 0x20 falls inside every mask tested in executeBindings (for example 0x20 and 0x31 is
        // 0x20), so the first pass sets the listeners and all the texts.
        synchronized(this) {
            mDirtyFlags = 0x20L
        }
        requestRebind()
    }

    /**
     * Id 1 sends EditBaseMapsEvent, 2 sends EditTagboxLongLinesEvent, 3 and 4 toggle the two
     * boolean settings, and 5 sends ShowAboutEvent. With no view model set a click does nothing,
     * and ids outside 1 to 5 are ignored.
     */
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        val vm = this.mVm
        when (sourceId) {
            1 -> if (vm != null) {
                vm.events.trySend(EditBaseMapsEvent())
            }
            2 -> if (vm != null) {
                vm.events.trySend(SettingsVM.EditTagboxLongLinesEvent())
            }
            3 -> if (vm != null) {
                vm.toggleShowRelations()
            }
            4 -> if (vm != null) {
                vm.toggleZoomBeyondBaseMapMax()
            }
            5 -> if (vm != null) {
                vm.events.trySend(ShowAboutEvent())
            }
        }
    }

    /**
     * True while any bit is left, including the bits init sets before the first executeBindings.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * Replaces the flags with 0x20 rather than adding to them; because 0x20 sits in every mask,
     * the whole screen is recomputed anyway.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x20
        }
        requestRebind()
    }

    /**
     * Only the vm variable is taken. Any other id is reported as unhandled.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (variableId == BR.vm) {
            setVm(variable as SettingsVM?)
            return true
        }
        return false
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration in executeBindings, so ids 0 to
     * 3 are base map, long lines, relations shown and zoom beyond max. Returning true is what asks
     * for a rebind.
     */
    override fun onFieldChange(
        localFieldId: Int,
        `object`: Any?,
        fieldId: Int
    ): Boolean {
        return when (localFieldId) {
            0 -> onChangeVmBaseMap(`object` as LiveData<BaseMap>?, fieldId)
            1 -> onChangeVmTagboxLongLines(`object` as LiveData<Settings.TagboxLongLines>?, fieldId)
            2 -> onChangeVmRelationsShown(`object` as LiveData<Boolean>?, fieldId)
            3 -> onChangeVmZoomBeyondBaseMapMax(`object` as LiveData<Boolean>?, fieldId)
            else -> false
        }
    }

    /**
     * Only a whole-value change (BR._all) marks bit 1. Any other field id is reported as unhandled
     * and leaves the flags alone.
     */
    private fun onChangeVmBaseMap(vmBaseMap: LiveData<BaseMap>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 1L
            }
            return true
        }
        return false
    }

    private fun onChangeVmTagboxLongLines(
        vmTagboxLongLines: LiveData<Settings.TagboxLongLines>?,
        fieldId: Int
    ): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 2L
            }
            return true
        }
        return false
    }

    /**
     * Same pattern with bit 4; both the relations switch and its text depend on it.
     */
    private fun onChangeVmRelationsShown(vmRelationsShown: LiveData<Boolean>?, fieldId: Int): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 4L
            }
            return true
        }
        return false
    }

    private fun onChangeVmZoomBeyondBaseMapMax(
        vmZoomBeyondBaseMapMax: LiveData<Boolean>?,
        fieldId: Int
    ): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 8L
            }
            return true
        }
        return false
    }

    /**
     * Bit 0x10 is in each of the four value masks, so a new view model re-reads and re-registers
     * all four LiveData. Listeners are not set again here because they read mVm when clicked.
     */
    override fun setVm(vm: SettingsVM?) {
        this.mVm = vm
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x10
        }
        notifyPropertyChanged(BR.vm)
        requestRebind()
    }

    override fun executeBindings() {
        // The flags are taken and cleared under the lock, so a change that arrives while the views
        // update sets fresh bits and triggers another pass.
        var dirtyFlags = synchronized(this) {
            val flags = this.mDirtyFlags
            this.mDirtyFlags = 0L
            flags
        }
        val vm = this.mVm
        val relationsShownValue: Boolean
        val zoomBeyondBaseMapMaxValue: Boolean
        val baseMapName: String?
        val relationsShownText: String?
        val tagboxLongLinesText: String?
        val zoomBeyondBaseMapMaxText: String?
        // Bits 0-3: the view model's live data, bit 4: the view model, bit 5: listeners
        if ((0x3fL and dirtyFlags) != 0L) {
            // Example: a base map update sets bit 1. Since 1 and 0x31 is nonzero while 1 and 0x32,
            // 0x34 and 0x38 are zero, only the base map name is recomputed and only textView2 is
            // updated.
            if ((dirtyFlags and 0x31L) != 0L) {
                val baseMap = vm?.baseMap
                // Slot 0 ties later changes of this LiveData to onFieldChange id 0. Passing null
                // when there is no view model drops the earlier registration.
                updateLiveDataRegistration(0, baseMap)
                val value = baseMap?.value
                // Null when there is no view model or the LiveData holds no value yet, which
                // clears textView2.
                baseMapName = value?.getName(root.context)
            } else {
                baseMapName = null
            }
            if ((dirtyFlags and 0x32L) != 0L) {
                val tagboxLongLines = vm?.tagboxLongLines
                updateLiveDataRegistration(1, tagboxLongLines)
                // Only ELLIPSIZE picks the ellipsize text; a null value or any other mode shows
                // the wrap text.
                val ellipsize = tagboxLongLines?.value == Settings.TagboxLongLines.ELLIPSIZE
                if ((dirtyFlags and 0x32L) != 0L) {
                    // Bits 1024 and 2048 record the branch taken, in the local copy only.
                    dirtyFlags = dirtyFlags or if (ellipsize) 2048L else 1024L
                }
                tagboxLongLinesText = mboundView4.resources.getString(
                    if (ellipsize) R.string.setting_tagbox_long_lines_ellipsize
                    else R.string.setting_tagbox_long_lines_wrap
                )
            } else {
                tagboxLongLinesText = null
            }
            if ((dirtyFlags and 0x34L) != 0L) {
                val relationsShown = vm?.relationsShown
                updateLiveDataRegistration(2, relationsShown)
                // safeUnbox turns a missing value into false, so with no view model the row shows
                // the hidden text and an unchecked switch.
                relationsShownValue = ViewDataBinding.safeUnbox(relationsShown?.value)
                if ((dirtyFlags and 0x34L) != 0L) {
                    dirtyFlags = dirtyFlags or if (relationsShownValue) 128L else 64L
                }
                relationsShownText = mboundView6.resources.getString(
                    if (relationsShownValue) R.string.setting_show_relations_shown
                    else R.string.setting_show_relations_hidden
                )
            } else {
                relationsShownValue = false
                relationsShownText = null
            }
            if ((dirtyFlags and 0x38L) != 0L) {
                val zoomBeyondBaseMapMax = vm?.zoomBeyondBaseMapMax
                updateLiveDataRegistration(3, zoomBeyondBaseMapMax)
                // As above, a null value reads as disabled.
                zoomBeyondBaseMapMaxValue = ViewDataBinding.safeUnbox(zoomBeyondBaseMapMax?.value)
                if ((dirtyFlags and 0x38L) != 0L) {
                    dirtyFlags = dirtyFlags or if (zoomBeyondBaseMapMaxValue) 512L else 256L
                }
                zoomBeyondBaseMapMaxText = mboundView9.resources.getString(
                    if (zoomBeyondBaseMapMaxValue) R.string.setting_zoom_beyond_base_map_max_enabled
                    else R.string.setting_zoom_beyond_base_map_max_disabled
                )
            } else {
                zoomBeyondBaseMapMaxValue = false
                zoomBeyondBaseMapMaxText = null
            }
        } else {
            zoomBeyondBaseMapMaxValue = false
            relationsShownText = null
            zoomBeyondBaseMapMaxText = null
            relationsShownValue = false
            tagboxLongLinesText = null
            baseMapName = null
        }
        // Listeners are set only on a 0x20 pass, which comes from init or invalidateAll.
        if ((dirtyFlags and 0x20L) != 0L) {
            mboundView1.setOnClickListener(mCallback6)
            mboundView11.setOnClickListener(mCallback10)
            mboundView3.setOnClickListener(mCallback7)
            mboundView5.setOnClickListener(mCallback8)
            mboundView8.setOnClickListener(mCallback9)
        }
        if ((0x32L and dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(mboundView4, tagboxLongLinesText)
        }
        if ((0x34L and dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(mboundView6, relationsShownText)
            // Compared first so that a value that already matches is not written back to the
            // switch.
            if (mboundView7.isChecked != relationsShownValue) {
                mboundView7.isChecked = relationsShownValue
            }
        }
        if ((0x38L and dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(mboundView9, zoomBeyondBaseMapMaxText)
            if (zoomBeyondBaseMapMaxSwitch.isChecked != zoomBeyondBaseMapMaxValue) {
                zoomBeyondBaseMapMaxSwitch.isChecked = zoomBeyondBaseMapMaxValue
            }
        }
        if ((dirtyFlags and 0x31L) != 0L) {
            TextViewBindingAdapter.setText(textView2, baseMapName)
        }
    }

    /**
     * Maps the ids of views that carry no binding expression to their slots 12 to 20 in the
     * bindings array.
     */
    companion object {
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.appCompatImageView2, 12)
            sViewsWithIds.put(R.id.textView, 13)
            sViewsWithIds.put(R.id.appCompatImageView, 14)
            sViewsWithIds.put(R.id.tagBoxLongLinesIcon, 15)
            sViewsWithIds.put(R.id.showRelationsIcon, 16)
            sViewsWithIds.put(R.id.zoomBeyondBaseMapMaxIcon, 17)
            sViewsWithIds.put(R.id.aboutIcon, 18)
            sViewsWithIds.put(R.id.about, 19)
            sViewsWithIds.put(R.id.aboutSecond, 20)
        }
    }
}
