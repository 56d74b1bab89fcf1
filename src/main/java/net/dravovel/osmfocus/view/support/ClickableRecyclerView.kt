/*
 * Feeds every touch to a gesture detector before the normal dispatch, and a single tap reaches the
 * handler set through setOnClick via performClick.
 */
package net.dravovel.osmfocus.view.support

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/** A RecyclerView that takes a tap anywhere on it, rows included, as a click on the whole list. */
class ClickableRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {
    private var onClick: (() -> Unit)? = null
    private val tapDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent) = performClick()
    })

    fun setOnClick(onClick: () -> Unit) {
        this.onClick = onClick
    }

    override fun dispatchTouchEvent(e: MotionEvent): Boolean {
        // The detector only watches; the event still goes on, so rows and scrolling work as usual,
        // and a drag never counts as a single tap.
        tapDetector.onTouchEvent(e)
        return super.dispatchTouchEvent(e)
    }

    override fun performClick(): Boolean {
        super.performClick()
        onClick?.invoke()
        // True only when a handler is set; super.performClick keeps the click sound and
        // accessibility event.
        return onClick != null
    }
}
