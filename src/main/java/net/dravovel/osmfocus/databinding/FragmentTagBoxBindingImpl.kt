/*
 * Binds the tag box overlay to a TagBoxVM. The view model's tbLoc and color decide where the box
 * sits in its FrameLayout and the colour of its border around a white fill, and its
 * elementCentroidAndId LiveData shows the box only while it holds a value. Changes set bits in
 * mDirtyFlags (1 the LiveData, 2 the view model, 4 everything including the click hook).
 * requestRebind then leads to executeBindings, which applies only the parts whose bits are set. A
 * click on the tag list goes through a Function0 callback to _internalCallbackInvoke and on to the
 * current view model's onClick.
 */
package net.dravovel.osmfocus.databinding

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import net.dravovel.osmfocus.BR
import net.dravovel.osmfocus.R
import net.dravovel.osmfocus.generated.callback.Function0
import net.dravovel.osmfocus.service.tagboxlocation.TbLoc
import net.dravovel.osmfocus.view.support.BindingAdapters
import net.dravovel.osmfocus.view.support.ClickableRecyclerView
import net.dravovel.osmfocus.view.support.ViewFunctions
import net.dravovel.osmfocus.viewmodel.TagBoxVM

/**
 * The 1 is the number of observed fields: only elementCentroidAndId, as local field id 0.
 */
class FragmentTagBoxBindingImpl private constructor(
    bindingComponent: DataBindingComponent?,
    root: View,
    bindings: Array<Any?>
) : FragmentTagBoxBinding(
    bindingComponent,
    root,
    1,
    bindings[2] as ClickableRecyclerView,
    bindings[1] as FrameLayout
    ), Function0.Listener {

    /**
     * Three tagged views: the root FrameLayout in slot 0, tagsWrapper in slot 1 and the tag list
     * in slot 2. No views are looked up by id.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(bindingComponent, root, 3, null, null)
    )

    /**
     * Starts at -1 (all bits) until init sets it to 4.
     */
    @JvmField
    var mDirtyFlags: Long = -1L
    @JvmField
    val mCallback13: () -> Unit

    init {
        (bindings[0] as FrameLayout).tag = null
        tags.tag = null
        tagsWrapper.tag = null
        root.setTag(R.id.dataBinding, this)
        mCallback13 = Function0(this, 1)
        // Bit 4 lies inside both masks executeBindings tests (7 and 6), so the first pass sets the
        // click hook, placement, border and visibility.
        synchronized(this) {
            mDirtyFlags = 4L
        }
        requestRebind()
    }

    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    /**
     * Replacing the flags with 4 is enough, since 4 covers every part of executeBindings.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4
        }
        requestRebind()
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (variableId == BR.vm) {
            setVm(variable as TagBoxVM?)
            return true
        }
        return false
    }

    override fun onFieldChange(
        localFieldId: Int,
        `object`: Any?,
        fieldId: Int
    ): Boolean {
        return when (localFieldId) {
            0 -> onChangeVmElementCentroidAndId(`object` as MutableLiveData<*>?, fieldId)
            else -> false
        }
    }

    /**
     * Only a whole-value change (BR._all) marks bit 1, which recomputes visibility but not
     * placement or border.
     */
    private fun onChangeVmElementCentroidAndId(
        vmElementCentroidAndId: MutableLiveData<*>?,
        fieldId: Int
    ): Boolean {
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags = mDirtyFlags or 1L
            }
            return true
        }
        return false
    }

    /**
     * Bit 2 falls in mask 6, so a new view model recomputes placement and border as well as
     * visibility.
     */
    override fun setVm(vm: TagBoxVM?) {
        this.mVm = vm
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x2
        }
        notifyPropertyChanged(BR.vm)
        requestRebind()
    }

    /**
     * Source id 1 is the click on the tag list, which opens the shown element's details.
     */
    override fun _internalCallbackInvoke(sourceId: Int) {
        mVm?.onClick()
    }

    override fun executeBindings() {
        // Flags are read and cleared under the lock, so a change during this pass causes another
        // one.
        val dirtyFlags = synchronized(this) {
            val flags = this.mDirtyFlags
            this.mDirtyFlags = 0L
            flags
        }
        val vm = this.mVm
        // Stays 0 when bits 2 and 4 are clear; it is only read under that same mask.
        var gravity = 0
        val drawable: GradientDrawable?
        val visible: Boolean
        if ((7L and dirtyFlags) != 0L) {
            // Bit 1 is set only by setVm. Without a view model tbLoc is null, so the box gets no
            // gravity and a border in colour 0.
            if ((dirtyFlags and 6L) != 0L) {
                val tbLoc: TbLoc?
                val color: Int
                if (vm != null) {
                    tbLoc = vm.tbLoc
                    color = vm.color
                } else {
                    tbLoc = null
                    color = 0
                }
                // Example: y ordinal 2 and x ordinal 0 give BOTTOM or START, the lower leading
                // corner. An ordinal above 2 throws NoWhenBranchMatchedException.
                val verticalGravity = when (tbLoc?.y?.ordinal) {
                    0 -> Gravity.TOP
                    1 -> Gravity.CENTER_VERTICAL
                    2 -> Gravity.BOTTOM
                    null -> Gravity.NO_GRAVITY
                    else -> throw NoWhenBranchMatchedException()
                }
                val horizontalGravity = when (tbLoc?.x?.ordinal) {
                    0 -> Gravity.START
                    1 -> Gravity.CENTER_HORIZONTAL
                    2 -> Gravity.END
                    null -> Gravity.NO_GRAVITY
                    else -> throw NoWhenBranchMatchedException()
                }
                gravity = horizontalGravity or verticalGravity
                drawable = GradientDrawable()
                // Stroke width of 2dp, converted to px once and cached
                // The cache is keyed by the dp value. The pixel result uses the system display
                // metrics and is truncated to Int, so 2dp at a density of 2.75 gives 5px.
                var strokeWidth = ViewFunctions.dpToPxCache[2.0f]
                if (strokeWidth == null) {
                    strokeWidth = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        2.0f,
                        Resources.getSystem().displayMetrics
                    ).toInt()
                    ViewFunctions.dpToPxCache[2.0f] = strokeWidth
                }
                drawable.setStroke(strokeWidth, color)
                drawable.setColor(Color.WHITE)
            } else {
                drawable = null
            }
            // Registration runs whenever any bit is set, so a new view model moves the observation
            // to its own LiveData.
            val elementCentroidAndId = vm?.elementCentroidAndId
            updateLiveDataRegistration(0, elementCentroidAndId)
            // Visible only while the LiveData holds a non-null value; with no view model the box
            // is hidden.
            visible = elementCentroidAndId?.value != null
        } else {
            visible = false
            drawable = null
        }
        // The click hook is set only on the bit-4 pass. It reads mVm at click time, so it follows
        // later view models without being set again.
        if ((4L and dirtyFlags) != 0L) {
            tags.setOnClick(mCallback13)
        }
        if ((dirtyFlags and 6L) != 0L) {
            // The old params are copied and given the new gravity, and assigning them back makes
            // the parent lay out the box again.
            val params = FrameLayout.LayoutParams(tagsWrapper.layoutParams)
            params.gravity = gravity
            tagsWrapper.layoutParams = params
            this.tagsWrapper.background = drawable
        }
        if ((7L and dirtyFlags) != 0L) {
            BindingAdapters.setVisibility(this.tagsWrapper, visible)
        }
    }
}
