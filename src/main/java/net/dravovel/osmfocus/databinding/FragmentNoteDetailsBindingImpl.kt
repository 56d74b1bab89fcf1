/*
 * Binds the note details screen to a NoteDetailsVM. It fills the title, creation date, author
 * line, note text and comment list visibility from the view model's note, and turns four tappable
 * rows into OpenUriEvent or CopyCoordinateEvent messages sent through the view model's events. No
 * LiveData is observed, so values are read only when setVm or invalidateAll marks the binding
 * dirty and executeBindings runs. During that pass, whether the note has a creator is folded into
 * derived dirty bits, which decide whether the author line is built from the creator's profile or
 * reads as unknown.
 */
package net.dravovel.osmfocus.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.adapters.TextViewBindingAdapter
import androidx.recyclerview.widget.RecyclerView

import java.net.URL
import java.time.Instant

import net.dravovel.osmfocus.BR
import net.dravovel.osmfocus.R
import net.dravovel.osmfocus.generated.callback.OnClickListener
import net.dravovel.osmfocus.service.jts.toGeoUri
import net.dravovel.osmfocus.service.jts.toOsmAndUrl
import net.dravovel.osmfocus.service.osm.Comment
import net.dravovel.osmfocus.service.osm.UsernameUidPair
import net.dravovel.osmfocus.service.osm.getProfileUrl
import net.dravovel.osmfocus.service.util.toAndroidUri
import net.dravovel.osmfocus.view.support.BindingAdapters
import net.dravovel.osmfocus.view.support.ViewFunctions
import net.dravovel.osmfocus.viewmodel.NoteDetailsVM
import net.dravovel.osmfocus.viewmodel.support.OpenUriEvent

/**
 * Slot 0 is the root ScrollView, slots 1 to 9 are tagged views and slots 10 to 17 are the views
 * listed in sViewsWithIds. The 0 given to the superclass means no observable fields.
 */
class FragmentNoteDetailsBindingImpl private constructor(
        bindingComponent: DataBindingComponent?, root: View, os: Array<Any?>
) : FragmentNoteDetailsBinding(
        bindingComponent, root, 0, os[5] as RecyclerView?,
        os[16] as AppCompatImageView?, os[17] as TextView?, os[14] as AppCompatImageView?,
        os[15] as TextView?, os[12] as AppCompatImageView?, os[13] as TextView?,
        os[10] as AppCompatImageView?, os[11] as TextView?, os[1] as TextView?
), OnClickListener.Listener {
    override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            return mDirtyFlags != 0L
        }
    }

    override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = DIRTY_FLAG_ALL
        }
        requestRebind()
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (variableId == BR.vm) {
            setVm(variable as NoteDetailsVM?)
            return true
        }
        return false
    }

    /**
     * No LiveData or observable field is ever registered, so nothing arrives here; content only
     * refreshes through setVm or invalidateAll.
     */
    public override fun onFieldChange(
            localFieldId: Int, `object`: Any, fieldId: Int
    ): Boolean {
        return false
    }

    /**
     * Bit 0x1 lies inside mask 0x3, so a new view model recomputes every text. The listeners are
     * tied to bit 0x2 only, so they are not reattached.
     */
    override fun setVm(Vm: NoteDetailsVM?) {
        mVm = Vm
        synchronized(this) {
            mDirtyFlags = mDirtyFlags or DIRTY_FLAG_VM
        }
        notifyPropertyChanged(BR.vm)
        super.requestRebind()
    }

    public override fun executeBindings() {
        var titleText: String? = null
        var byCreatorHtml: String? = null
        var vmCreator: UsernameUidPair? = null
        var vmCreatorGetUsername: String? = null
        var byCreatorOrUnknownHtml: String? = null
        var vmNoteCreationTimestamp: Instant? = null
        var vmCreationHtml: String? = null
        var vmComments: List<Comment>? = null
        var vmCreatorNull = false
        var hasComments = false
        var createdDateHtml: String? = null
        var dirtyFlags: Long = 0
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val vm = mVm
        // Mask 0x3 is vm 0x1 or all 0x2. Without a note, the comments, creator and timestamp stay
        // null, and a null noteAndId gives the title "Note 0".
        if (dirtyFlags and 0x3L != 0L) {
            val noteAndId = vm?.noteAndId
            val vmNoteId = noteAndId?.id ?: 0L
            val vmNote = noteAndId?.note
            titleText = String.format(
                    "Note %d", vmNoteId
            )
            if (vmNote != null) {
                vmComments = vmNote.comments
                vmCreationHtml = vmNote.creationHtml
                vmCreator = vmNote.creator
                vmNoteCreationTimestamp = vmNote.creationTimestamp
            }
            val vmCommentsSize = vmComments?.size ?: 0
            vmCreatorNull = vmCreator == null
            val creationTimePretty =
                    ViewFunctions.prettyTime(vmNoteCreationTimestamp)
            // The creator bits are added only to the local dirtyFlags; the 0x4 check below reads
            // them in this same pass.
            if (dirtyFlags and 0x3L != 0L) {
                dirtyFlags = if (vmCreatorNull) {
                    dirtyFlags or DIRTY_FLAG_NO_CREATOR
                } else {
                    dirtyFlags or DIRTY_FLAG_CREATOR
                }
            }
            // Instant.toString gives ISO-8601 text, so created_date receives the relative time and
            // the exact instant as its two format arguments.
            val creationTimeIso = vmNoteCreationTimestamp?.toString()
            // An empty or missing comment list hides the comments view.
            hasComments = vmCommentsSize > 0
            createdDateHtml =
                    mboundView2.resources.getString(
                            R.string.created_date,
                            creationTimePretty,
                            creationTimeIso
                    )
        }
        // This branch is reached only when a creator was found above. For a username u, by_x is
        // filled with getProfileUrl(u) and u.
        if (dirtyFlags and 0x4L != 0L) {
            val creatorProfileUrl = vmCreator?.let { getProfileUrl(it.username) }
            vmCreatorGetUsername = vmCreator?.username
            byCreatorHtml = mboundView3.resources.getString(
                    R.string.by_x, creatorProfileUrl, vmCreatorGetUsername
            )
        }
        // With no creator, bit 0x4 was never set and byCreatorHtml is still null, so by_unknown is
        // used instead.
        if (dirtyFlags and 0x3L != 0L) {
            if (vmCreatorNull) {
                byCreatorOrUnknownHtml = mboundView3.resources.getString(R.string.by_unknown)
            } else {
                byCreatorOrUnknownHtml = byCreatorHtml
            }
        }
        if (dirtyFlags and 0x3L != 0L) {
            BindingAdapters.setVisibility(
                    comments, hasComments
            )
            // The three description views get their strings through setHtmlText, while the title
            // uses plain setText.
            BindingAdapters.setHtmlText(
                    mboundView2, createdDateHtml
            )
            BindingAdapters.setHtmlText(
                    mboundView3, byCreatorOrUnknownHtml
            )
            BindingAdapters.setHtmlText(
                    mboundView4, vmCreationHtml
            )
            TextViewBindingAdapter.setText(title, titleText)
        }
        // The row listeners are attached only on the all flag, which is set by the first pass from
        // init and by invalidateAll.
        if (dirtyFlags and 0x2L != 0L) {
            mboundView6.setOnClickListener(mCallback15)
            mboundView7.setOnClickListener(mCallback16)
            mboundView8.setOnClickListener(mCallback17)
            mboundView9.setOnClickListener(mCallback18)
        }
    }

    /**
     * sourceId comes from init. 1 (row 6) opens the note on osm.org by noteAndId.id, 2 (row 7)
     * opens the OsmAnd URL, 3 (row 8) opens the geo URI of the same coordinate and 4 (row 9) asks
     * to copy it. A null mVm at click time ignores the click.
     */
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg_0: View) {
        when (sourceId) {
            1 -> {
                val vm = mVm
                vm?.run { events.trySend(OpenUriEvent(URL("https://osm.org/note/${noteAndId.id}").toAndroidUri())) }
            }
            2 -> {
                val vm = mVm
                vm?.run { events.trySend(OpenUriEvent(vm.jtsCoordinate.toOsmAndUrl().toAndroidUri())) }
            }
            3 -> {
                val vm = mVm
                vm?.run { events.trySend(OpenUriEvent(vm.jtsCoordinate.toGeoUri().toAndroidUri())) }
            }
            4 -> {
                val vm = mVm
                vm?.run { events.trySend(NoteDetailsVM.CopyCoordinateEvent(jtsCoordinate)) }
            }
        }
    }

    // dirty flag
    @JvmField
    var mDirtyFlags = -1L
    /**
     * These hold the tagged views that have no typed field in the superclass; init assigns them
     * from slots 2 to 9, leaving out slot 5, which the superclass receives as comments.
     */
    @JvmField
    val mboundView2: TextView
    @JvmField
    val mboundView3: TextView
    @JvmField
    val mboundView4: TextView
    @JvmField
    val mboundView6: ConstraintLayout
    @JvmField
    val mboundView7: ConstraintLayout
    @JvmField
    val mboundView8: ConstraintLayout
    @JvmField
    val mboundView9: ConstraintLayout
    /**
     * init pairs the callbacks with ids as follows: mCallback15 is 1, mCallback16 is 2,
     * mCallback17 is 3 and mCallback18 is 4.
     */
    @JvmField
    val mCallback17: View.OnClickListener
    @JvmField
    val mCallback15: View.OnClickListener
    @JvmField
    val mCallback16: View.OnClickListener
    @JvmField
    val mCallback18: View.OnClickListener

    companion object {

        /**
         * Bits 0x1 and 0x2 are stored in mDirtyFlags. Bits 0x4 and 0x8 are derived from the
         * creator during each pass.
         */
        private val DIRTY_FLAG_VM = 0x1L
        private val DIRTY_FLAG_ALL = 0x2L
        private val DIRTY_FLAG_CREATOR = 0x4L
        private val DIRTY_FLAG_NO_CREATOR = 0x8L
        /**
         * Maps the ids of the icon and text views, which have no expressions, to slots 10 to 17.
         */
        @JvmField
        val sViewsWithIds = SparseIntArray()

        init {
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

    /**
     * mapBindings walks the view tree into an 18-slot array, indexes 0 to 17, before the private
     * constructor casts the slots.
     */
    constructor(
            bindingComponent: DataBindingComponent?, root: View
    ) : this(bindingComponent, root, mapBindings(
            bindingComponent, root, 18, sViewsWithIds
    ))

    /**
     * Assigns the typed views, clears their binding tags and registers this binding on the root.
     * It creates the callbacks before requestRebind, so the first pass can attach them.
     */
    init {
        mboundView2 = os[2] as TextView
        mboundView2.tag = null
        mboundView3 = os[3] as TextView
        mboundView3.tag = null
        mboundView4 = os[4] as TextView
        mboundView4.tag = null
        mboundView6 = os[6] as ConstraintLayout
        mboundView6.tag = null
        mboundView7 = os[7] as ConstraintLayout
        mboundView7.tag = null
        mboundView8 = os[8] as ConstraintLayout
        mboundView8.tag = null
        mboundView9 = os[9] as ConstraintLayout
        mboundView9.tag = null
        comments.tag = null
        (os[0] as ScrollView).tag = null
        title.tag = null
        root.setTag(R.id.dataBinding, this)
        mCallback17 = OnClickListener(this, 3)
        mCallback15 = OnClickListener(this, 1)
        mCallback16 = OnClickListener(this, 2)
        mCallback18 = OnClickListener(this, 4)
        synchronized(this) {
            mDirtyFlags = DIRTY_FLAG_ALL
        }
        requestRebind()
    }
}
/* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
        flag 2 (0x4L): vm.noteAndId.note.creator != null
        flag 3 (0x8L): vm.noteAndId.note.creator == null
flag mapping end*/
