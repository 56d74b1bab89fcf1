/*
 * Static functions for layout binding expressions: visibility from a boolean, HTML text with
 * tappable links, an error text from a string resource, and focus and after-text-change callbacks
 * passed in as the two functional interfaces.
 */
package net.dravovel.osmfocus.view.support

import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.text.HtmlCompat

/** The binding adapters the layouts' expressions use. */
object BindingAdapters {
    fun interface SetOnFocusCallback {
        fun onFocusChange(view: View, hasFocus: Boolean)
    }

    fun interface SetOnAfterTextChangedCallback {
        fun afterTextChanged()
    }

    @JvmStatic
    fun setVisibility(view: View, visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden view takes no space in the layout.
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shows the HTML text with working links. */
    @JvmStatic
    fun setHtmlText(view: TextView, html: String?) {
        view.text = html?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) }
        // Without this movement method the links render but don't react to taps.
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    /** Shows the error string resource at the field, or no error for null. */
    @JvmStatic
    fun setError(view: EditText, errorRes: Int?) {
        view.error = errorRes?.let { view.context.getString(it) }
    }

    @JvmStatic
    fun setOnFocus(view: View, callback: SetOnFocusCallback) {
        view.setOnFocusChangeListener { v, hasFocus -> callback.onFocusChange(v, hasFocus) }
    }

    @JvmStatic
    fun setOnAfterTextChanged(view: EditText, callback: SetOnAfterTextChangedCallback) {
        // Adds a watcher rather than replacing one, so each call on the same view adds another;
        // the callback gets no text and must read the bound value itself.
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = callback.afterTextChanged()
        })
    }
}
