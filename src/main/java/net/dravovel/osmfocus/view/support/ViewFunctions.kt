package net.dravovel.osmfocus.view.support

import android.text.format.DateUtils
import java.time.Instant

object ViewFunctions {
    /** Pixels of a dp value on this display, by dp value. */
    val dpToPxCache = HashMap<Float, Int>()

    /** "3 days ago" and the like, from now. */
    fun prettyTime(instant: Instant?): String? = instant?.let {
        // Resolution is one minute; nothing finer than minutes is shown. A null instant gives
        // null.
        DateUtils.getRelativeTimeSpanString(it.toEpochMilli(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString()
    }
}
