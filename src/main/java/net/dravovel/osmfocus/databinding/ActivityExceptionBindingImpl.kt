/*
 * Binds an exception screen's views to an ExceptionVM and turns its four button clicks into events
 * sent on the view model's channel. Setting the view model, calling invalidateAll, or a change in
 * the observed error message each OR a bit into mDirtyFlags and request a rebind. executeBindings
 * then swaps the flags for zero under the lock and refreshes only the views those bits cover.
 * Click listeners created in the constructor carry ids 1 to 4, which _internalCallbackOnClick maps
 * to the issue link, email, dismiss and restart actions.
 */
package net.dravovel.osmfocus.databinding

import android.util.SparseIntArray
import android.view.View
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingComponent
import androidx.databinding.ObservableField
import androidx.databinding.ViewDataBinding
import androidx.databinding.adapters.TextViewBindingAdapter
import com.google.android.material.button.MaterialButton
import net.dravovel.osmfocus.BR
import net.dravovel.osmfocus.R
import net.dravovel.osmfocus.generated.callback.OnClickListener
import net.dravovel.osmfocus.service.util.BASE_ISSUE_URL
import net.dravovel.osmfocus.view.support.BindingAdapters
import net.dravovel.osmfocus.viewmodel.ExceptionVM
import net.dravovel.osmfocus.viewmodel.support.CancelEvent
import net.dravovel.osmfocus.viewmodel.support.OpenUriEvent
import net.dravovel.osmfocus.viewmodel.support.RestartAppEvent
import net.dravovel.osmfocus.viewmodel.support.SendEmailEvent

class ActivityExceptionBindingImpl : ActivityExceptionBinding, OnClickListener.Listener {
    /**
     * Bit 0x1 means the error message changed, 0x2 means a new view model, and 0x4 means rebind
     * everything; starting at -1 makes every bit set.
     */
    var mDirtyFlags: Long = -1

    val mCallback3: View.OnClickListener
    val mCallback4: View.OnClickListener
    val mCallback1: View.OnClickListener
    val mCallback2: View.OnClickListener

    /**
     * mapBindings fills an 11-slot array from the layout, putting the views listed in
     * sViewsWithIds at their mapped indices.
     */
    constructor(bindingComponent: DataBindingComponent?, root: View?) : this(
        bindingComponent, root, ViewDataBinding.mapBindings(
            bindingComponent, root, 11, sViewsWithIds
        )
    )

    /**
     * The 1 passed to super is the number of observable fields this binding may watch, matching
     * the single registration slot used in executeBindings.
     */
    private constructor(
        bindingComponent: DataBindingComponent?,
        root: View?,
        bindings: Array<Any?>
    ) : super(
        bindingComponent, root, 1, bindings[10] as TextView?, bindings[8] as TextView?,
        bindings[5] as Button?, bindings[2] as TextView?, bindings[4] as Button?,
        bindings[9] as ScrollView?, bindings[1] as TextView?, bindings[3] as MaterialButton?,
        bindings[6] as Button?, bindings[7] as TextView?
    ) {
        dismissBtn.setTag(null)
        dumpFileMsg.setTag(null)
        emailBtn.setTag(null)
        errorMsgTxt.setTag(null)
        gitHubBtn.setTag(null)
        (bindings[0] as ConstraintLayout).setTag(null)
        restartButton.setTag(null)
        // Tagging the root with this binding lets the data-binding library find this instance
        // again from the view.
        root!!.setTag(R.id.dataBinding, this)
        // listeners
        mCallback3 = OnClickListener(this, 3)
        mCallback4 = OnClickListener(this, 4)
        mCallback1 = OnClickListener(this, 1)
        mCallback2 = OnClickListener(this, 2)
        // Sets flag 0x4 so the first binding pass attaches listeners and fills every text.
        invalidateAll()
    }

    public override fun invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x4L
        }
        requestRebind()
    }

    public override fun hasPendingBindings(): Boolean {
        synchronized(this) {
            // Any set bit, including one not yet consumed by executeBindings, counts as pending.
            if (mDirtyFlags != 0L) {
                return true
            }
        }
        return false
    }

    public override fun setVariable(variableId: Int, variable: Any?): Boolean {
        var variableSet = true
        if (BR.vm == variableId) {
            setVm(variable as ExceptionVM?)
        } else {
            // Unknown variable ids leave state unchanged and report false to the caller.
            variableSet = false
        }
        return variableSet
    }

    override fun setVm(Vm: ExceptionVM?) {
        mVm = Vm
        synchronized(this) {
            // Bit 0x2 forces the message and dump-path views to refresh on the next pass.
            mDirtyFlags = mDirtyFlags or 0x2L
        }
        notifyPropertyChanged(BR.vm)
        super.requestRebind()
    }

    /**
     * Only slot 0, the error message registered in executeBindings, is handled; other slots report
     * no change.
     */
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        return when (localFieldId) {
            0 -> {
                onChangeVmErrorMessage(`object` as ObservableField<String>?, fieldId)
            }
            else -> false
        }
    }

    private fun onChangeVmErrorMessage(VmErrorMessage: ObservableField<String>?, fieldId: Int): Boolean {
        return when (fieldId) {
            // Only BR._all marks the message dirty; any other field change is reported as
            // unhandled.
            BR._all -> {
                synchronized(this) {
                    mDirtyFlags = mDirtyFlags or 0x1L
                }
                true
            }
            else -> false
        }
    }

    override fun executeBindings() {
        var vmDumpFilePathNotNull = false
        var dirtyFlags = 0L
        var vmErrorMessageGet: String? = null
        var vmDumpFilePath: String? = null
        // Taking and clearing the flags in one locked step means changes made during binding set
        // fresh bits for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags
            mDirtyFlags = 0
        }
        val vm = mVm
        // For example, a message-only change leaves 0x1: this block rereads the message, but 0x1
        // and 0x6 is zero, so the dump-path views stay untouched.
        if (dirtyFlags and 0x7L != 0L) {
            val vmErrorMessage = vm?.errorMessage
            // Registering in slot 0 moves the observer to the current field, so later changes to
            // it arrive through onFieldChange.
            updateRegistration(0, vmErrorMessage)
            vmErrorMessageGet = vmErrorMessage?.get()
            if (dirtyFlags and 0x6L != 0L) {
                vmDumpFilePath = vm?.dumpFilePath
                // With no view model the path stays null, which hides the dump message below.
                vmDumpFilePathNotNull = vmDumpFilePath != null
            }
        }
        // Listeners are attached only on a full rebind, since the callbacks never change.
        if (dirtyFlags and 0x4L != 0L) {
            this.dismissBtn.setOnClickListener(mCallback3)
            this.emailBtn.setOnClickListener(mCallback2)
            this.gitHubBtn.setOnClickListener(mCallback1)
            this.restartButton.setOnClickListener(mCallback4)
        }
        if (dirtyFlags and 0x6L != 0L) {
            // The text is formatted even when the path is null; the visibility call hides it in
            // that case.
            TextViewBindingAdapter.setText(
                this.dumpFileMsg,
                this.dumpFileMsg.resources.getString(
                    R.string.stack_trace_dumped_to,
                    vmDumpFilePath
                )
            )
            BindingAdapters.setVisibility(this.dumpFileMsg, vmDumpFilePathNotNull)
        }
        if (dirtyFlags and 0x7L != 0L) {
            TextViewBindingAdapter.setText(this.errorMsgTxt, vmErrorMessageGet)
        }
    }

    // Listener Stub Implementations
    override fun _internalCallbackOnClick(sourceId: Int, callbackArg: View) {
        // localize variables for thread safety

        when (sourceId) {
            // Builds an issue link whose query carries the exception message as title, the
            // markdown report as body, and two comma-joined labels and one assignee.
            1 -> {
                val Vm = mVm
                if (Vm != null) {
                    // trySend does not suspend the click handler; with no view model bound, the
                    // click does nothing.
                    Vm.events.trySend(
                        OpenUriEvent(
                            BASE_ISSUE_URL.buildUpon()
                                .appendQueryParameter(
                                    "title",
                                    "Unhandled exception: " + Vm.throwableInfo.message
                                )
                                .appendQueryParameter(
                                    "body",
                                    Vm.markdownReportBody
                                )
                                .appendQueryParameter(
                                    "labels",
                                    listOf("from app", "bug").joinToString(",")
                                )
                                .appendQueryParameter(
                                    "assignees",
                                    listOf("example-maintainer").joinToString(",")
                                )
                                .build()
                        )
                    )
                }
            }
            2 -> {
                val Vm = mVm
                if (Vm != null) {
                    // Sends the issue head as the message text, attaching the system info and
                    // stack trace as UTF-8 byte arrays named by the map keys.
                    Vm.events.trySend(
                        SendEmailEvent(
                            "maintainer@mail.example",
                            "Unhandled exception in OsmFocus Reborn",
                            ExceptionVM.createIssueHead(Vm.throwableInfo, true),
                            mapOf(
                                "system-info.txt" to ExceptionVM.infoBlock.toByteArray(),
                                "stacktrace.txt" to Vm.throwableInfo.stackTraceAsString.toByteArray()
                            )
                        )
                    )
                }
            }
            3 -> {
                val Vm = mVm
                if (Vm != null) {
                    // Dismiss and restart only post an event; acting on them is left to whatever
                    // reads the channel.
                    Vm.events.trySend(CancelEvent())
                }
            }
            4 -> {
                val Vm = mVm
                if (Vm != null) {
                    Vm.events.trySend(RestartAppEvent())
                }
            }
        }
    }

    companion object {
        /**
         * Maps layout ids of views with no binding expressions to their slots 7 to 10 in the
         * bindings array.
         */
        val sViewsWithIds = SparseIntArray()

        init {
            sViewsWithIds.put(R.id.title, 7)
            sViewsWithIds.put(R.id.bodyPre, 8)
            sViewsWithIds.put(R.id.errorMsg, 9)
            sViewsWithIds.put(R.id.bodyPost, 10)
        }
    }
}
