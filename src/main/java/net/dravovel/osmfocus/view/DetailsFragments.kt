/*
 * Holds the fragments behind the map: attribution, a toolbar host for the details screens, element
 * and note details with a tag table, and the dialogs for a long-pressed location and for creating
 * a note there. Each one reads its subject from its arguments under MapFragment.ARG, builds its
 * view model, binds its layout through inflateBinding and handles the view model's events in
 * onViewCreated via collectEvents. A created note goes back to the map as a fragment result under
 * MapFragment.NOTE_CREATED, on the fragment manager the map listens on.
 */
package net.dravovel.osmfocus.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import net.dravovel.osmfocus.R
import net.dravovel.osmfocus.app
import net.dravovel.osmfocus.databinding.FragmentAttributionBinding
import net.dravovel.osmfocus.databinding.FragmentCreateNoteDialogBinding
import net.dravovel.osmfocus.databinding.FragmentElementDetailsBinding
import net.dravovel.osmfocus.databinding.FragmentLocationActionsDialogBinding
import net.dravovel.osmfocus.databinding.FragmentNoteDetailsBinding
import net.dravovel.osmfocus.databinding.FragmentToolbarContainerBinding
import net.dravovel.osmfocus.databinding.RvItemTagTableBinding
import net.dravovel.osmfocus.databinding.RvItemTagTableHeaderBinding
import net.dravovel.osmfocus.service.osm.Comment
import net.dravovel.osmfocus.service.osm.ElementCentroidAndId
import net.dravovel.osmfocus.service.osm.NoteAndId
import net.dravovel.osmfocus.view.MapFragment.Companion.ARG
import net.dravovel.osmfocus.view.support.ViewFunctions
import net.dravovel.osmfocus.viewmodel.AttributionVM
import net.dravovel.osmfocus.viewmodel.CreateNoteDialogVM
import net.dravovel.osmfocus.viewmodel.ElementDetailsVM
import net.dravovel.osmfocus.viewmodel.LocationActionsVM
import net.dravovel.osmfocus.viewmodel.NoteDetailsVM
import net.dravovel.osmfocus.viewmodel.support.CancelEvent
import net.dravovel.osmfocus.viewmodel.support.OpenUriEvent
import org.locationtech.jts.geom.Coordinate

class AttributionFragment : Fragment() {
    /**
     * Made together with the fragment, so it outlives view recreation. The attribution follows the
     * base map setting while a view exists.
     */
    val vm = AttributionVM()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FragmentAttributionBinding = inflateBinding(inflater, R.layout.fragment_attribution, container)
        binding.setVm(vm)
        requireContext().app.settings.baseMap.observe(viewLifecycleOwner) { vm.tileAttributionText.set(it.attribution) }
        return binding.root
    }
}

/** A screen under a toolbar whose back arrow returns: holds the details screens. */
class ToolbarContainerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FragmentToolbarContainerBinding = inflateBinding(inflater, R.layout.fragment_toolbar_container, container)
        binding.toolbar.setNavigationOnClickListener { navigateUp() }
        // Only on first creation: after recreation, the child fragment manager restores the
        // contained fragment itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val args = requireArguments()
            childFragmentManager.beginTransaction()
                .add(R.id.containedFragment, childFragmentManager.fragmentFactory.instantiate(requireContext().classLoader, args.getString(CONTAINED)!!).apply {
                    arguments = args
                })
                .commit()
        }
        return binding.root
    }

    companion object {
        private const val CONTAINED = "contained"

        /**
         * The given bundle is changed, because the class name is written into it, and that same
         * bundle becomes the arguments.
         */
        fun of(contained: Class<out Fragment>, args: Bundle) = ToolbarContainerFragment().apply {
            arguments = args.apply { putString(CONTAINED, contained.name) }
        }
    }
}

/** The tag table: a header row, then a row a tag. */
class TagTableAdapter(private val tags: List<Pair<String, String>>) : RecyclerView.Adapter<BindingListAdapter.Holder<*>>() {
    /**
     * The view type is the layout id itself, so onCreateViewHolder inflates by viewType; position
     * 0 is the header.
     */
    override fun getItemViewType(position: Int) = if (position == 0) R.layout.rv_item_tag_table_header else R.layout.rv_item_tag_table

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BindingListAdapter.Holder(
        androidx.databinding.DataBindingUtil.inflate<androidx.databinding.ViewDataBinding>(LayoutInflater.from(parent.context), viewType, parent, false)
    )

    override fun onBindViewHolder(holder: BindingListAdapter.Holder<*>, position: Int) {
        val binding = holder.binding
        if (binding is RvItemTagTableBinding) {
            // The header takes position 0, so rows shift by one: with three tags there are four
            // items, and position 1 shows tags[0]. The header row is left as inflated.
            binding.key.text = tags[position - 1].first
            binding.value.text = tags[position - 1].second
        }
    }

    override fun getItemCount() = tags.size + 1
}

class ElementDetailsFragment : Fragment() {
    lateinit var vm: ElementDetailsVM
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Built in onCreateView from the Serializable argument, so each new view gets a new view
        // model.
        vm = ElementDetailsVM(requireArguments().getSerializable(ARG) as ElementCentroidAndId)
        val binding: FragmentElementDetailsBinding = inflateBinding(inflater, R.layout.fragment_element_details, container)
        binding.setVm(vm)
        binding.tags.layoutManager = LinearLayoutManager(requireContext())
        // Tags appear in the map's own order. With no element, the table has only the header.
        binding.tags.adapter = TagTableAdapter(vm.element?.tags?.toList().orEmpty())
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = collectEvents(vm) { event ->
        when (event) {
            is OpenUriEvent -> openUri(requireContext(), event.uri)
            is ElementDetailsVM.CopyCoordinateEvent -> copyCoordinate(requireContext(), event.coordinate)
        }
    }
}

class NoteDetailsFragment : Fragment() {
    lateinit var vm: NoteDetailsVM
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        vm = NoteDetailsVM(requireArguments().getSerializable(ARG) as NoteAndId)
        val binding: FragmentNoteDetailsBinding = inflateBinding(inflater, R.layout.fragment_note_details, container)
        binding.setVm(vm)
        binding.comments.layoutManager = LinearLayoutManager(requireContext())
        // Reuses the tag table row. The key column stacks the user name, relative time and action
        // on separate lines and drops whichever are missing. The value column shows the comment
        // HTML, rendered compactly. The opening comment is not in this list, because parseNotes
        // takes it out.
        binding.comments.adapter = BindingListAdapter<Comment, RvItemTagTableBinding>(R.layout.rv_item_tag_table) { row, comment ->
            row.key.text = listOfNotNull(comment.user?.username, ViewFunctions.prettyTime(comment.timestamp), comment.action).joinToString("\n")
            row.value.text = comment.html?.let { HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT) }
        }.apply { items = vm.noteAndId.note.comments }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = collectEvents(vm) { event ->
        when (event) {
            is OpenUriEvent -> openUri(requireContext(), event.uri)
            is NoteDetailsVM.CopyCoordinateEvent -> copyCoordinate(requireContext(), event.coordinate)
        }
    }
}

class LocationActionsDialog : DialogFragment() {
    lateinit var vm: LocationActionsVM
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        vm = LocationActionsVM(requireArguments().getSerializable(ARG) as Coordinate)
        val binding: FragmentLocationActionsDialogBinding = inflateBinding(inflater, R.layout.fragment_location_actions_dialog, container)
        binding.setVm(vm)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = collectEvents(vm) { event ->
        if (event is LocationActionsVM.ShowCreateNoteDialogEvent) {
            // Inside apply, this is the new dialog, whose own vm is not set yet, hence the
            // qualified this. The new dialog is shown on the same parent manager before this one
            // is dismissed, so its result reaches the map's listener.
            CreateNoteDialog().apply { arguments = bundleOf(ARG to this@LocationActionsDialog.vm.location) }.show(parentFragmentManager, null)
            dismiss()
        }
    }
}

class CreateNoteDialog : DialogFragment() {
    lateinit var vm: CreateNoteDialogVM
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val app = requireContext().app
        // Built in onCreate rather than with the view, so a note request running in lifecycleScope
        // survives view recreation. It uses the app's shared API, settings and sign-in.
        vm = CreateNoteDialogVM(requireArguments().getSerializable(ARG) as Coordinate, app.osmApi, app.settings, app.signIn, lifecycleScope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FragmentCreateNoteDialogBinding = inflateBinding(inflater, R.layout.fragment_create_note_dialog, container)
        binding.setVm(vm)
        return binding.root
    }

    /**
     * Cancel and success close the dialog. A failure only shows a toast and leaves the dialog open
     * with its text.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = collectEvents(vm) { event ->
        when (event) {
            is CancelEvent -> dismiss()
            is CreateNoteDialogVM.NoteCreatedEvent -> {
                // Sent on the parent manager, where MapFragment registered for NOTE_CREATED; the
                // note itself travels under the same key.
                parentFragmentManager.setFragmentResult(MapFragment.NOTE_CREATED, bundleOf(MapFragment.NOTE_CREATED to event.note))
                Toast.makeText(requireContext(), R.string.note_created, Toast.LENGTH_SHORT).show()
                dismiss()
            }
            is CreateNoteDialogVM.NoteCreationFailedEvent ->
                Toast.makeText(requireContext(), R.string.note_creation_failed, Toast.LENGTH_SHORT).show()
        }
    }
}
