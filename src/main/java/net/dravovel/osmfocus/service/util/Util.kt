package net.dravovel.osmfocus.service.util

import android.net.Uri
import androidx.databinding.ObservableField
import java.net.URI
import java.net.URL

/** New-issue page of the app's issue tracker; the exception screen appends the report to it. */
val BASE_ISSUE_URL: Uri = Uri.parse("https://github.com/example-maintainer/osmfocus/issues/new")

/** The project's page: the issue tracker and the source code live there. */
val PROJECT_URL: Uri = Uri.parse("https://github.com/example-maintainer/osmfocus")

/**
 * Goes through the string form of the URL.
 */
fun URL.toAndroidUri(): Uri = Uri.parse(toString())

fun URI.toAndroidUri(): Uri = Uri.parse(toString())

/** An ObservableField that always holds a value. */
class NonNullObservableField<T : Any>(value: T) : ObservableField<T>(value) {
    // If null is ever set, get throws instead of handing it on.
    override fun get(): T = super.get()!!
}
