package net.dravovel.osmfocus.viewmodel

import android.os.Build
import androidx.databinding.ObservableField
import java.io.PrintWriter
import java.io.Serializable
import java.io.StringWriter
import net.dravovel.osmfocus.BuildConfig
import net.dravovel.osmfocus.viewmodel.support.EventsVM

/** What the exception screen needs of an exception, carried over to its activity. */
class ThrowableInfo(val message: String, val stackTraceAsString: String) : Serializable {
    constructor(throwable: Throwable) : this(
        throwable.toString(),
        StringWriter().also { throwable.printStackTrace(PrintWriter(it)) }.toString()
    )
}

class ExceptionVM(val throwableInfo: ThrowableInfo, val dumpFilePath: String?) : EventsVM() {
    val errorMessage = ObservableField(throwableInfo.message)

    /** Body of the GitHub issue: the head, then system info and stack trace in code blocks. */
    val markdownReportBody: String
        get() = createIssueHead(throwableInfo, false) +
                "\n\n### System info\n```\n$infoBlock\n```\n\n### Stack trace\n```\n${throwableInfo.stackTraceAsString}\n```\n"

    companion object {
        /** The start of a report; by e-mail, system info and stack trace go along as attachments. */
        fun createIssueHead(throwableInfo: ThrowableInfo, forEmail: Boolean): String =
            "What did you do when the error happened?\n\n\n" +
                    "Error: ${throwableInfo.message}" +
                    if (forEmail) "\n\nSystem info and stack trace are attached." else ""

        /**
         * A getter, so it is built each time it is read.
         */
        val infoBlock: String
            get() = "App version: ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE}, ${BuildConfig.BUILD_TYPE}, ${BuildConfig.FLAVOR})\n" +
                    "Android: ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})\n" +
                    "Device: ${Build.MANUFACTURER} ${Build.MODEL}"
    }
}
