/*
 * Fills the element details screen from an ElementDetailsVM and turns taps on four action rows
 * into events sent to that view model. Setting the vm or invalidating sets bits in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits under the object's lock,
 * derives the title and three HTML edit lines from the vm's element and typed id, and pushes them
 * to the views. Click listeners are attached only on a full invalidation, and each one reports its
 * fixed id back through _internalCallbackOnClick, which reads the current vm at tap time.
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
import androidx.recyclerview.widget.RecyclerView
import java.net.URL
import java.time.Instant
import net.dravovel.osmfocus.BR
import net.dravovel.osmfocus.R
import net.dravovel.osmfocus.generated.callback.OnClickListener
import net.dravovel.osmfocus.service.jts.toGeoUri
import net.dravovel.osmfocus.service.osm.Element
import net.dravovel.osmfocus.service.osm.ElementType
import net.dravovel.osmfocus.service.osm.TypedId
import net.dravovel.osmfocus.service.osm.getProfileUrl
import net.dravovel.osmfocus.service.util.toAndroidUri
import net.dravovel.osmfocus.view.support.BindingAdapters
import net.dravovel.osmfocus.view.support.ViewFunctions
import net.dravovel.osmfocus.viewmodel.ElementDetailsVM
import net.dravovel.osmfocus.viewmodel.support.OpenUriEvent
import net.dravovel.osmfocus.service.jts.toOsmAndUrl

/**
 * Slots 0 to 8 of bindings hold the views this class binds, with slot 0 the root ScrollView; slots
 * 9 to 17 are placed by sViewsWithIds and passed, cast to nullable types, to the base constructor
 * along with a local field count of 0.
 */
class FragmentElementDetailsBindingImpl private constructor(
    bindingComponent: DataBindingComponent?, root: View,
    bindings: Array<Any?>
) : FragmentElementDetailsBinding(
    bindingComponent, root, 0,
    bindings[16] as AppCompatImageView?,
    bindings[17] as TextView?,
    bindings[14] as AppCompatImageView?,
    bindings[15] as TextView?,
    bindings[12] as AppCompatImageView?,
    bindings[13] as TextView?,
    bindings[10] as AppCompatImageView?,
    bindings[11] as TextView?,
    bindings[9] as RecyclerView?, bindings[1] as TextView?
),
    OnClickListener.Listener {
    /**
     * Bit 0x1 means the vm changed and 0x2 means a full invalidation; the initial all-ones value
     * is replaced by 0x2 when the init block calls invalidateAll.
     */
    var mDirtyFlags: Long = -1

    val mboundView2: TextView
    val mboundView3: TextView
    val mboundView4: TextView

    val mboundView5: ConstraintLayout
    val mboundView6: ConstraintLayout
    val mboundView7: ConstraintLayout
    val mboundView8: ConstraintLayout

    /**
     * The ids given below map to the rows as follows: mCallback27 id 1 on mboundView5, mCallback28
     * id 2 on mboundView6, mCallback29 id 3 on mboundView7, mCallback30 id 4 on mboundView8.
     */
    val mCallback27: View.OnClickListener
    val mCallback29: View.OnClickListener
    val mCallback30: View.OnClickListener
    val mCallback28: View.OnClickListener

    /**
     * mapBindings walks root and fills an 18-slot array, using sViewsWithIds to place the id-only
     * views in slots 9 to 17.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View) : this(
        bindingComponent,
        root,
        ViewDataBinding.mapBindings(bindingComponent, root, 18, sViewsWithIds)
    )

    init {
        (bindings[0] as ScrollView).setTag(null)

        mboundView2 = bindings[2] as TextView
        mboundView2.setTag(null)

        mboundView3 = bindings[3] as TextView
        mboundView3.setTag(null)

        mboundView4 = bindings[4] as TextView
        mboundView4.setTag(null)

        mboundView5 = bindings[5] as ConstraintLayout
        mboundView5.setTag(null)

        mboundView6 = bindings[6] as ConstraintLayout
        mboundView6.setTag(null)

        mboundView7 = bindings[7] as ConstraintLayout
        mboundView7.setTag(null)

        mboundView8 = bindings[8] as ConstraintLayout
        mboundView8.setTag(null)

        title.setTag(null)

        // Stores this binding on the root so it can be looked up later from the view.
        root.setTag(R.id.dataBinding, this)

        mCallback27 = OnClickListener(this, 1)
        mCallback29 = OnClickListener(this, 3)
        mCallback30 = OnClickListener(this, 4)
        mCallback28 = OnClickListener(this, 2)
        // Queues a full rebind so the first executeBindings both sets the texts and attaches the
        // listeners.
        invalidateAll()
    }

    /**
     * Overwrites any pending bits with 0x2 alone; the 0x3 checks in executeBindings still treat
     * that as a text refresh, and the 0x2 check also re-attaches the listeners.
     */
    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x2L
        }
        requestRebind()
    }

    /**
     * Only the vm variable is accepted; any other id returns false to signal that nothing was set.
     */
    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (variableId == BR.vm) {
            setVm(variable as ElementDetailsVM?)
            return true
        }
        return false
    }

    override fun setVm(vm: ElementDetailsVM?) {
        this.mVm = vm
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or 0x1L
        }
        notifyPropertyChanged(BR.vm)
        super.requestRebind()
    }

    /**
     * True from any change until the next executeBindings clears the bits.
     */
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    public override fun executeBindings() {
        var element: Element? = null
        var changesetNum: Long? = null
        var editedByUsername: String? = null
        var editedDate: Instant? = null
        var titleText: String? = null
        var editedDateHtml: String? = null
        var changesetNumHtml: String? = null
        var byUsernameHtml: String? = null
        var changesetUnknown = false
        var byUsernameUnknown = false
        var editedDateUnknown = false
        var dirtyFlags: Long = 0
        // Because the flags are read and zeroed under the lock, a change that arrives during this
        // pass sets fresh bits and gets its own rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val vm = mVm
        // A vm change and a full invalidation both recompute everything from the vm. A missing vm
        // or element leaves the values null, which selects the unknown texts.
        if ((dirtyFlags and 0x3L) != 0L) {
            var typedId: TypedId? = null
            if (vm != null) {
                element = vm.element
                typedId = vm.typedId
            }
            if (element != null) {
                changesetNum = element.changeset
                editedByUsername = element.username
                editedDate = element.lastEditTimestamp
            }
            // Without a typed id the title falls back to id 0 and a null type name.
            var id = 0L
            var type: ElementType? = null
            if (typedId != null) {
                id = typedId.id
                type = typedId.type
            }

            changesetUnknown = changesetNum == null
            byUsernameUnknown = editedByUsername == null
            editedDateUnknown = editedDate == null

            // The bits above 0x2 select whether the known or the "unknown" text is built
            if ((dirtyFlags and 0x3L) != 0L) {
                if (changesetUnknown) {
                    dirtyFlags = dirtyFlags or 0x80L
                } else {
                    dirtyFlags = dirtyFlags or 0x40L
                }
            }
            if ((dirtyFlags and 0x3L) != 0L) {
                if (byUsernameUnknown) {
                    dirtyFlags = dirtyFlags or 0x8L
                } else {
                    dirtyFlags = dirtyFlags or 0x4L
                }
            }
            if ((dirtyFlags and 0x3L) != 0L) {
                if (editedDateUnknown) {
                    dirtyFlags = dirtyFlags or 0x20L
                } else {
                    dirtyFlags = dirtyFlags or 0x10L
                }
            }

            // Example: a type whose nameCapitalized is "Way" with id 7 gives "Way 7".
            titleText = String.format("%s %d", type?.nameCapitalized, id)
        }
        // Reached only when a date exists; the string receives both the relative text from
        // prettyTime and the Instant's ISO-8601 form.
        if ((dirtyFlags and 0x10L) != 0L) {
            val editedDateIso = editedDate?.toString()
            val editedDatePretty = ViewFunctions.prettyTime(editedDate)
            editedDateHtml = mboundView2.resources
                .getString(R.string.last_edit_date, editedDatePretty, editedDateIso)
        }
        if ((dirtyFlags and 0x40L) != 0L) {
            var changesetUrl: URL? = null
            // Example: changeset 123 is appended to the changeset path to form the link argument.
            if (element != null && element.changeset != null) {
                changesetUrl =
                    URL("https://www.openstreetmap.org/changeset/" + element.changeset)
            }

            changesetNumHtml = mboundView4.resources
                .getString(R.string.last_edit_changeset, changesetUrl, changesetNum)
        }
        if ((dirtyFlags and 0x4L) != 0L) {
            // The link comes from getProfileUrl; bit 0x4 is set only when the username is
            // non-null.
            val profileUrl = if (element != null) getProfileUrl(element.username) else null

            byUsernameHtml = mboundView3.resources
                .getString(R.string.by_x, profileUrl, editedByUsername)
        }
        // Here the unknown texts fill in for missing values. Each field sets exactly one of its
        // known or unknown bits, so no field gets both strings.
        if ((dirtyFlags and 0x3L) != 0L) {
            if (byUsernameUnknown) {
                byUsernameHtml = mboundView3.resources.getString(R.string.by_unknown)
            }

            if (editedDateUnknown) {
                editedDateHtml = mboundView2.resources
                    .getString(R.string.last_edit_date_unknown)
            }

            if (changesetUnknown) {
                changesetNumHtml = mboundView4.resources
                    .getString(R.string.last_edit_changeset_unknown)
            }
        }
        // The three edit lines go through BindingAdapters.setHtmlText, while the title is set as
        // plain text.
        if ((dirtyFlags and 0x3L) != 0L) {
            BindingAdapters.setHtmlText(mboundView2, editedDateHtml)
            BindingAdapters.setHtmlText(mboundView3, byUsernameHtml)
            BindingAdapters.setHtmlText(mboundView4, changesetNumHtml)
            TextViewBindingAdapter.setText(title, titleText)
        }
        // The listeners depend on nothing from the vm, so a vm change alone (0x1) does not
        // re-attach them.
        if ((dirtyFlags and 0x2L) != 0L) {
            mboundView5.setOnClickListener(mCallback27)
            mboundView6.setOnClickListener(mCallback28)
            mboundView7.setOnClickListener(mCallback29)
            mboundView8.setOnClickListener(mCallback30)
        }
    }

    /**
     * No observable fields are registered, so a field change never triggers a rebind.
     */
    public override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return false
    }

    /**
     * sourceId is the id each OnClickListener was created with. The vm is read at tap time, so a
     * tap made while no vm is set does nothing.
     */
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View?) {
        when (sourceId) {
            1 -> {
                // Open the element on osm.org
                val vm = mVm
                if (vm != null) {
                    val typedId = vm.typedId
                    // Example: nameLower "way" and id 7 give the path way/7 on osm.org.
                    val uri = URL(
                        "https://osm.org/" + typedId.type.nameLower + '/' + typedId.id
                    ).toAndroidUri()
                    // The result of trySend is not checked, so an event the channel does not
                    // accept is not retried.
                    vm.events.trySend(OpenUriEvent(uri))
                }
            }
            2 -> {
                // Open OsmAnd at the element's centroid
                val vm = mVm
                if (vm != null) {
                    val coord = vm.centroid
                    vm.events.trySend(OpenUriEvent(coord.toOsmAndUrl().toAndroidUri()))
                }
            }
            3 -> {
                // Open the centroid in a geo app
                val vm = mVm
                if (vm != null) {
                    val coord = vm.centroid
                    vm.events.trySend(OpenUriEvent(coord.toGeoUri().toAndroidUri()))
                }
            }
            4 -> {
                // Copy the centroid's coordinates
                val vm = mVm
                if (vm != null) {
                    vm.events.trySend(ElementDetailsVM.CopyCoordinateEvent(vm.centroid))
                }
            }
        }
    }

    companion object {
        /**
         * Maps each id-only view to its slot in the bindings array; these views carry no
         * expressions and are reached through the base class fields.
         */
        @JvmField
        val sViewsWithIds = SparseIntArray()
        init {
            sViewsWithIds.put(R.id.tags, 9)
            sViewsWithIds.put(R.id.osmOrgIcon, 10)
            sViewsWithIds.put(R.id.osmOrgText, 11)
            sViewsWithIds.put(R.id.osmAndIcon, 12)
            sViewsWithIds.put(R.id.osmAndText, 13)
            sViewsWithIds.put(R.id.geoIcon, 14)
            sViewsWithIds.put(R.id.geoText, 15)
            sViewsWithIds.put(R.id.copyCoordinatesIcon, 16)
            sViewsWithIds.put(R.id.copyCoordinatesText, 17)
        }
    }
}
