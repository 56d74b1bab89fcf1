/*
 * The main map screen is an osmdroid MapView whose viewport goes to MapVM on every scroll, zoom
 * and first layout. The view model's tag boxes are drawn over it, each shown element is marked by
 * a circle in its box's colour, and the notes get markers. Settings changes switch the tile
 * source, maximum zoom, relations and line wrapping. Events from the view model open settings,
 * details and dialogs, and start location following after a permission check. A note created in
 * CreateNoteDialog comes back as a fragment result and is handed to the view model.
 */
package net.dravovel.osmfocus.view

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import net.dravovel.osmfocus.R
import net.dravovel.osmfocus.Settings
import net.dravovel.osmfocus.app
import net.dravovel.osmfocus.databinding.FragmentMapBinding
import net.dravovel.osmfocus.databinding.FragmentTagBoxBinding
import net.dravovel.osmfocus.databinding.RvItemTagTagboxBinding
import net.dravovel.osmfocus.service.osm.NoteAndId
import net.dravovel.osmfocus.viewmodel.MapVM
import net.dravovel.osmfocus.viewmodel.support.ShowElementDetailsEvent
import net.dravovel.osmfocus.viewmodel.support.ShowLocationActionsEvent
import net.dravovel.osmfocus.viewmodel.support.ShowNoteDetailsEvent
import net.dravovel.osmfocus.viewmodel.support.ShowSettingsEvent
import net.dravovel.osmfocus.viewmodel.support.StartFollowingLocationEvent
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.Envelope
import org.osmdroid.events.MapEventsReceiver
import org.osmdroid.events.MapListener
import org.osmdroid.events.ScrollEvent
import org.osmdroid.events.ZoomEvent
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.FolderOverlay
import org.osmdroid.views.overlay.MapEventsOverlay
import org.osmdroid.views.overlay.Marker
import org.osmdroid.views.overlay.Polygon
import org.osmdroid.views.overlay.mylocation.GpsMyLocationProvider
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay

class MapFragment : Fragment() {
    lateinit var vm: MapVM
        private set
    lateinit var binding: FragmentMapBinding
        private set
    private lateinit var locationOverlay: MyLocationNewOverlay
    // new with each map view: the map empties its overlays when its view is destroyed
    private lateinit var elementMarkers: FolderOverlay
    private lateinit var noteMarkers: FolderOverlay
    /**
     * One adapter per tag box, kept so that a change of the long-lines setting can re-bind every
     * row; the list is refilled with each new view.
     */
    private val tagBoxAdapters = ArrayList<BindingListAdapter<String, RvItemTagTagboxBinding>>()

    /**
     * Registered as a field because activity-result launchers must be registered before the
     * fragment is created. The answer feeds startFollowing.
     */
    private val locationPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        startFollowing(granted)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tag box colours come from resources, with black for an entry that has no colour; the
        // TypedArray is recycled after reading.
        val colors = resources.obtainTypedArray(R.array.tag_box_colors).let { array ->
            IntArray(array.length()) { array.getColor(it, Color.BLACK) }.also { array.recycle() }
        }
        vm = MapVM(requireContext().app.osmApi, requireContext().app.settings, lifecycleScope, colors)
        // Tied to this fragment's lifecycle, so results are delivered only while it is at least
        // started. The created note is then added to the view model.
        parentFragmentManager.setFragmentResultListener(NOTE_CREATED, this) { _, result ->
            vm.addNote(result.getSerializable(NOTE_CREATED) as NoteAndId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflateBinding(inflater, R.layout.fragment_map, container)
        binding.setVm(vm)
        val map = binding.map
        map.setMultiTouchControls(true)
        map.controller.setZoom(START_ZOOM)
        map.controller.setCenter(START_CENTER)
        // Added first so it lies under the markers. Single taps are not consumed here, and a long
        // press becomes a Coordinate with longitude as x.
        map.overlays.add(MapEventsOverlay(object : MapEventsReceiver {
            override fun singleTapConfirmedHelper(p: GeoPoint) = false
            override fun longPressHelper(p: GeoPoint): Boolean {
                vm.onLongPress(Coordinate(p.longitude, p.latitude))
                return true
            }
        }))
        elementMarkers = FolderOverlay().also { map.overlays.add(it) }
        noteMarkers = FolderOverlay().also { map.overlays.add(it) }
        locationOverlay = MyLocationNewOverlay(GpsMyLocationProvider(requireContext()), map)
        map.overlays.add(locationOverlay)
        // Both listeners return false, so osmdroid keeps passing the event on.
        map.addMapListener(object : MapListener {
            override fun onScroll(event: ScrollEvent?): Boolean {
                mapMoved()
                return false
            }

            override fun onZoom(event: ZoomEvent?): Boolean {
                mapMoved()
                return false
            }
        })
        // Before the first layout, the map has no size and no usable bounding box. That is why
        // mapMoved returns early on zero width, and why it runs here once the size is known.
        map.addOnFirstLayoutListener { _: View, _: Int, _: Int, _: Int, _: Int -> mapMoved() }
        tagBoxAdapters.clear()
        // One tag box view per view model tag box, each filling the whole tagBoxLayout on top of
        // the previous one. An element change refills the rows as key=value and redraws all
        // circles.
        vm.tagBoxes.forEach { tagBoxVm ->
            val tagBox: FragmentTagBoxBinding = inflateBinding(inflater, R.layout.fragment_tag_box, binding.tagBoxLayout)
            binding.tagBoxLayout.addView(tagBox.root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            val adapter = BindingListAdapter<String, RvItemTagTagboxBinding>(R.layout.rv_item_tag_tagbox) { row, text ->
                row.text.text = text
                // The setting is read at bind time, so notifyDataSetChanged is enough to apply a
                // change. ELLIPSIZE gives one line cut at the end; otherwise lines wrap without
                // limit.
                val ellipsize = requireContext().app.settings.tagboxLongLines.value == Settings.TagboxLongLines.ELLIPSIZE
                row.text.maxLines = if (ellipsize) 1 else Int.MAX_VALUE
                row.text.ellipsize = if (ellipsize) TextUtils.TruncateAt.END else null
            }
            tagBoxAdapters.add(adapter)
            tagBox.tags.layoutManager = LinearLayoutManager(requireContext())
            tagBox.tags.adapter = adapter
            tagBox.setVm(tagBoxVm)
            tagBoxVm.elementCentroidAndId.observe(viewLifecycleOwner) { shown ->
                adapter.items = shown?.element?.tags?.map { (key, value) -> "$key=$value" }.orEmpty()
                showElementMarkers()
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val settings = requireContext().app.settings
        settings.baseMap.observe(viewLifecycleOwner) {
            binding.map.setTileSource(it.toTileSource())
            showMaxZoom()
        }
        settings.zoomBeyondBaseMapMax.observe(viewLifecycleOwner) { showMaxZoom() }
        settings.relationsShown.observe(viewLifecycleOwner) { vm.updateTagBoxes() }
        settings.tagboxLongLines.observe(viewLifecycleOwner) { tagBoxAdapters.forEach { it.notifyDataSetChanged() } }
        vm.loading.observe(viewLifecycleOwner) { binding.progressIndicator.visibility = if (it) View.VISIBLE else View.GONE }
        vm.notes.observe(viewLifecycleOwner) { showNotes(it) }
        collectEvents(vm) { event ->
            when (event) {
                is ShowSettingsEvent -> navigate(SettingsContainerFragment())
                is StartFollowingLocationEvent -> {
                    // With permission, following starts at once. Without it, the state shows
                    // disabled while the system asks, and the answer comes back through
                    // locationPermission into startFollowing.
                    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        startFollowing(true)
                    } else {
                        vm.locationState.value = MapVM.LocationState.DISABLED
                        locationPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION)
                    }
                }
                is ShowElementDetailsEvent -> navigate(ToolbarContainerFragment.of(ElementDetailsFragment::class.java, bundleOf(ARG to event.element)))
                is ShowNoteDetailsEvent -> navigate(ToolbarContainerFragment.of(NoteDetailsFragment::class.java, bundleOf(ARG to event.note)))
                is ShowLocationActionsEvent -> LocationActionsDialog().apply { arguments = bundleOf(ARG to event.location) }
                    .show(parentFragmentManager, null)
            }
        }
    }

    /**
     * Resume and pause are passed on to osmdroid's MapView.
     */
    override fun onResume() {
        super.onResume()
        binding.map.onResume()
    }

    override fun onPause() {
        binding.map.onPause()
        super.onPause()
    }

    private fun mapMoved() {
        val map = binding.map
        if (map.width == 0) return
        val box = map.boundingBox
        // JTS Envelope takes x1, x2, y1, y2, so this runs west to east in longitude and south to
        // north in latitude. The zoom passed is fractional.
        vm.onMapMoved(
            Envelope(box.lonWest, box.lonEast, box.latSouth, box.latNorth),
            Coordinate(map.mapCenter.longitude, map.mapCenter.latitude),
            map.zoomLevelDouble
        )
        // Whenever the overlay is no longer following, the view model is told on each move.
        if (!locationOverlay.isFollowLocationEnabled) vm.onFollowingStopped()
    }

    private fun showMaxZoom() {
        val settings = requireContext().app.settings
        // Example: with zoomBeyondBaseMapMax on, the limit is 22; with it off, a user base map
        // allows 19, its MAX_ZOOM. baseMap must have a value here.
        binding.map.maxZoomLevel = if (settings.zoomBeyondBaseMapMax.value == true) MAX_ZOOM else settings.baseMap.value!!.maxZoom.toDouble()
    }

    private fun startFollowing(permissionGranted: Boolean) {
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val providerEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // Location counts as available when the GPS or network provider is on. The view model
        // decides the state, and the overlay is switched on only in FOLLOWING.
        vm.onLocationAccess(permissionGranted, providerEnabled)
        if (vm.locationState.value == MapVM.LocationState.FOLLOWING) {
            locationOverlay.enableMyLocation()
            locationOverlay.enableFollowLocation()
        }
    }

    /** Marks each tag box's element with a circle in the box's colour. */
    private fun showElementMarkers() {
        // Old circles are removed first, and boxes without an element are skipped.
        elementMarkers.items.clear()
        for (tagBox in vm.tagBoxes) {
            val centroid = tagBox.elementCentroidAndId.value?.centroid ?: continue
            elementMarkers.add(Polygon(binding.map).apply {
                // A circle of 4 metres around the centroid, which is stored as lon, lat.
                points = Polygon.pointsAsCircle(GeoPoint(centroid.y, centroid.x), 4.0)
                outlinePaint.color = tagBox.color
                outlinePaint.strokeWidth = 6f
                fillPaint.color = Color.TRANSPARENT
                // Returns false, so a tap on the circle is not consumed.
                setOnClickListener { _, _, _ -> false }
            })
        }
        binding.map.invalidate()
    }

    private fun showNotes(notes: List<NoteAndId>) {
        noteMarkers.items.clear()
        for (note in notes) {
            noteMarkers.add(Marker(binding.map).apply {
                position = GeoPoint(note.note.coordinate.y, note.note.coordinate.x)
                icon = ContextCompat.getDrawable(requireContext(), R.drawable.note_marker)
                setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_CENTER)
                setInfoWindow(null)
                // The tap goes into the view model's event channel with trySend, because this
                // listener cannot suspend; the collector in onViewCreated opens the details.
                // Returning true consumes the tap.
                setOnMarkerClickListener { _, _ ->
                    vm.events.trySend(ShowNoteDetailsEvent(note))
                    true
                }
            })
        }
        binding.map.invalidate()
    }

    companion object {
        /**
         * Shared argument key of the details fragments and dialogs. NOTE_CREATED is both the
         * result key and its bundle key.
         */
        const val ARG = "arg"
        const val NOTE_CREATED = "note_created"
        const val START_ZOOM = 18.0
        const val MAX_ZOOM = 22.0
        val START_CENTER = GeoPoint(52.5163, 13.3777)
    }
}
