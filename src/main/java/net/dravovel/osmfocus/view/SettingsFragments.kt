/*
 * The settings screens. Each fragment inflates its bound layout through inflateBinding, gives it a
 * view model, sets up its toolbar, and in onViewCreated turns the view model's events into
 * navigation, dialogs or opened URIs through collectEvents. The vm field must be set before
 * onViewCreated runs, which is why it is made in onCreateView or earlier. BaseMapsFragment also
 * fetches one preview tile per row over HTTP on the view's lifecycle scope.
 */
package net.dravovel.osmfocus.view

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.dravovel.osmfocus.BuildConfig
import net.dravovel.osmfocus.R
import net.dravovel.osmfocus.Settings
import net.dravovel.osmfocus.app
import net.dravovel.osmfocus.databinding.DialogVersionInfoBinding
import net.dravovel.osmfocus.databinding.FragmentAboutBinding
import net.dravovel.osmfocus.databinding.FragmentAddUserBaseMapBinding
import net.dravovel.osmfocus.databinding.FragmentBaseMapsBinding
import net.dravovel.osmfocus.databinding.FragmentBaseMapsItemBinding
import net.dravovel.osmfocus.databinding.FragmentMoreInfoBinding
import net.dravovel.osmfocus.databinding.FragmentSettingsBinding
import net.dravovel.osmfocus.databinding.FragmentSettingsContainerBinding
import net.dravovel.osmfocus.service.basemap.BaseMap
import net.dravovel.osmfocus.service.util.PROJECT_URL
import net.dravovel.osmfocus.viewmodel.AboutVM
import net.dravovel.osmfocus.viewmodel.AddUserBaseMapVM
import net.dravovel.osmfocus.viewmodel.BaseMapsVM
import net.dravovel.osmfocus.viewmodel.SettingsVM
import net.dravovel.osmfocus.viewmodel.support.AddBaseMapEvent
import net.dravovel.osmfocus.viewmodel.support.EditBaseMapsEvent
import net.dravovel.osmfocus.viewmodel.support.NavigateUpEvent
import net.dravovel.osmfocus.viewmodel.support.ShowAboutEvent
import net.dravovel.osmfocus.viewmodel.support.ShowMoreInfoEvent

/**
 * Shows only the settings toolbar; its back arrow pops the back stack.
 */
class SettingsContainerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FragmentSettingsContainerBinding = inflateBinding(inflater, R.layout.fragment_settings_container, container)
        setUpToolbar(binding.toolbar, R.string.settings)
        return binding.root
    }
}

class SettingsFragment : Fragment() {
    /**
     * Set in onCreateView; reading it earlier throws, and each new view gets a new view model.
     */
    lateinit var vm: SettingsVM
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        vm = SettingsVM(requireContext().app.settings)
        val binding: FragmentSettingsBinding = inflateBinding(inflater, R.layout.fragment_settings, container)
        binding.setVm(vm)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = collectEvents(vm) { event ->
        when (event) {
            is EditBaseMapsEvent -> navigate(BaseMapsFragment())
            is ShowAboutEvent -> navigate(AboutFragment())
            is SettingsVM.EditTagboxLongLinesEvent -> {
                // The dialog's items are given in the same order as the enum values, so the tapped
                // index picks the matching value; if the current value is not among them, indexOf
                // gives -1 and no item is checked.
                val values = Settings.TagboxLongLines.values()
                AlertDialog.Builder(requireContext())
                    .setTitle(R.string.setting_tagbox_long_lines)
                    .setSingleChoiceItems(
                        arrayOf(getString(R.string.setting_tagbox_long_lines_wrap), getString(R.string.setting_tagbox_long_lines_ellipsize)),
                        values.indexOf(vm.tagboxLongLines.value)
                    ) { dialog, which ->
                        vm.setTagboxLongLines(values[which])
                        // The choice is saved on the tap itself, so there is no confirm button and
                        // the dialog closes here.
                        dialog.dismiss()
                    }
                    .show()
            }
        }
    }
}

class BaseMapsFragment : Fragment() {
    lateinit var vm: BaseMapsVM
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val app = requireContext().app
        // A fresh view model per view, reading the user base maps through the tile layer DAO.
        vm = BaseMapsVM(app.settings, app.db.getTileLayerDao())
        val binding: FragmentBaseMapsBinding = inflateBinding(inflater, R.layout.fragment_base_maps, container)
        binding.setVm(vm)
        setUpToolbar(binding.toolbar, R.string.base_maps)
        binding.buildInList.layoutManager = LinearLayoutManager(requireContext())
        // The built-in maps never change, so they are set once; the user list below follows the
        // LiveData for as long as the view lives.
        binding.buildInList.adapter = baseMapAdapter().apply { items = vm.builtinBaseMaps }
        binding.userList.layoutManager = LinearLayoutManager(requireContext())
        val userAdapter = baseMapAdapter()
        binding.userList.adapter = userAdapter
        vm.userBaseMaps.observe(viewLifecycleOwner) { userAdapter.items = it }
        return binding.root
    }

    /**
     * Each bound row shows its map, chooses it on tap, and starts loading one preview tile; the
     * row shows the loading icon until the tile or the placeholder arrives.
     */
    private fun baseMapAdapter() = BindingListAdapter<BaseMap, FragmentBaseMapsItemBinding>(R.layout.fragment_base_maps_item) { item, baseMap ->
        item.setBaseMap(baseMap)
        item.container.setOnClickListener { vm.choose(baseMap) }
        item.tilePreview.visibility = View.INVISIBLE
        item.tilePreviewLoadingIcon.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            val tile = withContext(Dispatchers.IO) {
                try {
                    // Any failure, from a bad template to a network error, gives null and so the
                    // placeholder; decodeStream also yields null for data it can't decode.
                    val connection = URL(baseMap.tileUrl(PREVIEW_ZOOM, PREVIEW_X, PREVIEW_Y)).openConnection() as HttpURLConnection
                    // Identifies the app to the tile server by its application id.
                    connection.setRequestProperty("User-Agent", BuildConfig.APPLICATION_ID)
                    connection.inputStream.use { BitmapFactory.decodeStream(it) }
                } catch (e: Exception) {
                    null
                }
            }
            // Rows are recycled: if this row has been rebound to another map while the tile
            // loaded, the result belongs to the old map and is dropped, so it never shows on the
            // wrong row.
            if (item.mBaseMap !== baseMap) return@launch
            if (tile != null) item.tilePreview.setImageBitmap(tile) else item.tilePreview.setImageResource(R.drawable.tile_placeholder)
            item.tilePreview.visibility = View.VISIBLE
            item.tilePreviewLoadingIcon.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = collectEvents(vm) { event ->
        when (event) {
            is AddBaseMapEvent -> navigate(AddUserBaseMapFragment())
            is NavigateUpEvent -> navigateUp()
        }
    }

    companion object {
        // the tile over central Europe
        const val PREVIEW_ZOOM = 4
        const val PREVIEW_X = 8
        const val PREVIEW_Y = 5
    }
}

class AddUserBaseMapFragment : Fragment() {
    lateinit var vm: AddUserBaseMapVM
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made in onCreate rather than onCreateView so the entered fields survive the view being
        // destroyed and recreated on the back stack; the fragment's own lifecycleScope lets a
        // started save outlive the view but not the fragment.
        vm = AddUserBaseMapVM(requireContext().app.db.getTileLayerDao(), lifecycleScope)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FragmentAddUserBaseMapBinding = inflateBinding(inflater, R.layout.fragment_add_user_base_map, container)
        binding.setVm(vm)
        setUpToolbar(binding.toolbar, R.string.add_user_base_map)
        return binding.root
    }

    /**
     * Only the save's NavigateUpEvent is handled; it closes the form after the base map is stored.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = collectEvents(vm) { event ->
        if (event is NavigateUpEvent) navigateUp()
    }
}

class AboutFragment : Fragment() {
    /**
     * Made with the fragment, so it is ready before onViewCreated collects its events.
     */
    val vm = AboutVM()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FragmentAboutBinding = inflateBinding(inflater, R.layout.fragment_about, container)
        binding.setVm(vm)
        setUpToolbar(binding.toolbar, R.string.about)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = collectEvents(vm) { event ->
        when (event) {
            is ShowMoreInfoEvent -> navigate(MoreInfoFragment())
            is AboutVM.ShowVersionInfoEvent -> {
                // Inflated with no parent because the AlertDialog takes the root as its content
                // view.
                val binding: DialogVersionInfoBinding = inflateBinding(layoutInflater, R.layout.dialog_version_info, null)
                binding.setVersion(BuildConfig.VERSION_NAME)
                binding.setVersionCode(BuildConfig.VERSION_CODE)
                binding.setBuildType(BuildConfig.BUILD_TYPE)
                binding.setFlavor(BuildConfig.FLAVOR)
                AlertDialog.Builder(requireContext()).setTitle(R.string.app_version).setView(binding.root)
                    .setPositiveButton(R.string.ok, null).show()
            }
            is AboutVM.ShowIssueTrackerEvent -> openUri(requireContext(), PROJECT_URL.buildUpon().appendPath("issues").build())
            is AboutVM.ShowSourceCodeEvent -> openUri(requireContext(), PROJECT_URL)
            is AboutVM.ShowDonationOptionsEvent -> AlertDialog.Builder(requireContext()).setTitle(R.string.donate)
                .setMessage(R.string.donation_options_text).setPositiveButton(R.string.ok, null).show()
        }
    }
}

class MoreInfoFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: FragmentMoreInfoBinding = inflateBinding(inflater, R.layout.fragment_more_info, container)
        setUpToolbar(binding.toolbar, R.string.more_info)
        // Loads a page bundled in the app's assets into the info view.
        binding.info.loadUrl("file:///android_asset/info.html")
        return binding.root
    }
}
