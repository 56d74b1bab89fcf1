/*
 * Shared helpers for the fragments: opening a URI, copying a coordinate, collecting a view model's
 * events, moving through the fragment back stack, setting up toolbars and inflating data-bound
 * layouts tied to the view's lifecycle. BindingListAdapter shows a replaceable list whose rows are
 * inflated and filled through a bind function the caller supplies.
 */
package net.dravovel.osmfocus.view

import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import net.dravovel.osmfocus.MainActivity
import net.dravovel.osmfocus.R
import net.dravovel.osmfocus.service.jts.toDecimalDegrees
import net.dravovel.osmfocus.viewmodel.support.Event
import net.dravovel.osmfocus.viewmodel.support.EventsVM
import org.locationtech.jts.geom.Coordinate

/** Opens the URI in the app that takes it; a toast when there is none. */
fun openUri(context: Context, uri: Uri) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(context, R.string.no_app_for_uri, Toast.LENGTH_SHORT).show()
    }
}

/**
 * Puts the coordinate on the clipboard as plain text in the form toDecimalDegrees gives, labelled
 * with the copy_coordinates string, and confirms with a toast.
 */
fun copyCoordinate(context: Context, coordinate: Coordinate) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.copy_coordinates), coordinate.toDecimalDegrees()))
    Toast.makeText(context, R.string.coordinates_copied, Toast.LENGTH_SHORT).show()
}

/** Hands the view model's events to the handler while the view is started. */
fun Fragment.collectEvents(vm: EventsVM, handle: (Event) -> Unit) {
    // The coroutine belongs to the view's lifecycle, so it is cancelled when the view is
    // destroyed, and a recreated view starts collecting again through its own onViewCreated call.
    viewLifecycleOwner.lifecycleScope.launchWhenStarted {
        for (event in vm.events) handle(event)
    }
}

/**
 * Works only when the hosting activity is MainActivity; any other host makes the cast throw.
 */
fun Fragment.navigate(fragment: Fragment) = (requireActivity() as MainActivity).navigate(fragment)

/**
 * Pops the top entry of the activity's back stack; the pop is queued, not done at once.
 */
fun Fragment.navigateUp() = requireActivity().supportFragmentManager.popBackStack()

/** A screen's toolbar: its title, and back through its arrow. */
fun Fragment.setUpToolbar(toolbar: Toolbar, title: Int) {
    toolbar.setTitle(title)
    toolbar.setNavigationOnClickListener { navigateUp() }
}

/**
 * Inflates without attaching, since the fragment or dialog adds the root itself, and ties the
 * binding to the view lifecycle so LiveData in layout expressions updates only while the view
 * lives.
 */
fun <T : ViewDataBinding> Fragment.inflateBinding(inflater: LayoutInflater, layout: Int, container: ViewGroup?): T =
    DataBindingUtil.inflate<T>(inflater, layout, container, false).also { it.setLifecycleOwner(viewLifecycleOwner) }

/** A list whose rows are bound layouts. */
class BindingListAdapter<T, B : ViewDataBinding>(
    private val layout: Int,
    private val bind: (B, T) -> Unit
) : RecyclerView.Adapter<BindingListAdapter.Holder<B>>() {
    var items: List<T> = emptyList()
        set(value) {
            field = value
            // Every assignment redraws all rows with no diffing, and a list changed in place is
            // not noticed until the next assignment.
            notifyDataSetChanged()
        }

    class Holder<B : ViewDataBinding>(val binding: B) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder<B>(DataBindingUtil.inflate(LayoutInflater.from(parent.context), layout, parent, false))

    override fun onBindViewHolder(holder: Holder<B>, position: Int) {
        bind(holder.binding, items[position])
        /**
         * Applies the bound values now instead of on the next frame, so a recycled row never shows
         * the previous item's data.
         */
        holder.binding.executePendingBindings()
    }

    override fun getItemCount() = items.size
}
