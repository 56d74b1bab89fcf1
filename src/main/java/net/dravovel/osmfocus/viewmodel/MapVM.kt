/*
 * onMapMoved decides for each map move between an overlay, reusing the data already loaded, or a
 * download of a larger area; download fetches map elements and then notes, and updateTagBoxes
 * places the tagged elements nearest the centre through TbLoc.assign. The elements, loaded area,
 * centre and current download job are shared among these calls, and results reach the screen
 * through LiveData. Because LiveData values are set directly, the scope passed in must run on the
 * main thread.
 */
package net.dravovel.osmfocus.viewmodel

import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.dravovel.osmfocus.R
import net.dravovel.osmfocus.Settings
import net.dravovel.osmfocus.service.osm.Element
import net.dravovel.osmfocus.service.osm.ElementCentroidAndId
import net.dravovel.osmfocus.service.osm.ElementType
import net.dravovel.osmfocus.service.osm.NoteAndId
import net.dravovel.osmfocus.service.osm.OsmApi
import net.dravovel.osmfocus.service.tagboxlocation.TbLoc
import net.dravovel.osmfocus.viewmodel.support.EventsVM
import net.dravovel.osmfocus.viewmodel.support.ShowLocationActionsEvent
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.Envelope
import org.locationtech.jts.geom.GeometryFactory
import timber.log.Timber

/**
 * The map screen: downloads the OSM data and notes of the area shown and puts the elements
 * nearest the centre into the tag boxes.
 */
class MapVM(
    private val api: OsmApi,
    private val settings: Settings,
    private val scope: CoroutineScope,
    tagBoxColors: IntArray
) : EventsVM() {
    enum class LocationState { INACTIVE, DISABLED, FOLLOWING, ERROR }

    /** String resource shown over the map while no tags can be shown, null otherwise. */
    val overlayText = MutableLiveData<Int?>()
    val tagBoxesAreShown = MutableLiveData<Boolean?>(false)

    /** INACTIVE until the user asks to follow; DISABLED while the permission is asked for. */
    val locationState = MutableLiveData<LocationState?>(LocationState.INACTIVE)
    val loading = MutableLiveData(false)
    val notes = MutableLiveData<List<NoteAndId>>(emptyList())
    /**
     * One box per entry of TbLoc.EDGES; colours repeat when there are fewer than boxes, e.g. with
     * four colours the fifth box takes the first.
     */
    val tagBoxes: List<TagBoxVM> = TbLoc.EDGES.mapIndexed { i, loc -> TagBoxVM(loc, tagBoxColors[i % tagBoxColors.size], events) }

    private var elements: List<Element> = emptyList()
    private var loadedArea: Envelope? = null
    private var center: Coordinate? = null
    private var download: Job? = null

    fun onMapMoved(shown: Envelope, center: Coordinate, zoom: Double) {
        this.center = center
        // Cases in order: zoomed too far out, view inside the loaded area, or else a new download
        // unless one is still running, in which case nothing happens for this move.
        if (zoom < MIN_ZOOM) {
            download?.cancel()
            showOverlay(R.string.overlay_zoom_in)
        } else if (loadedArea?.contains(shown) == true) {
            updateTagBoxes()
        } else if (download?.isActive != true) {
            // The copy grows by half its width and height on every side, so a 1000 by 600 view
            // downloads a 2000 by 1200 area and small moves stay within it.
            download(Envelope(shown).apply { expandBy(shown.width / 2, shown.height / 2) })
        }
    }

    private fun download(area: Envelope) {
        download = scope.launch {
            loading.value = true
            // The loading overlay appears only when no tag boxes are shown, so boxes already shown
            // stay during a reload.
            if (tagBoxesAreShown.value != true) overlayText.value = R.string.overlay_loading
            try {
                elements = withContext(Dispatchers.IO) { api.getMap(area) }
                // loadedArea is set before the notes are fetched, so a notes failure keeps the
                // elements and, with loadedArea equal to area, shows no failure overlay.
                loadedArea = area
                updateTagBoxes()
                notes.value = withContext(Dispatchers.IO) { api.getNotes(area) }
            } catch (e: Exception) {
                // Cancellation is rethrown so a cancelled download really stops.
                if (e is kotlinx.coroutines.CancellationException) throw e
                Timber.w(e, "Download failed")
                if (loadedArea != area) showOverlay(R.string.overlay_download_failed)
            } finally {
                loading.value = false
            }
        }
    }

    /** Puts the tagged elements nearest the centre into the boxes, each in the cell towards it. */
    fun updateTagBoxes() {
        val center = center ?: return
        val centerPoint = geometryFactory.createPoint(center)
        // Relations are hidden only when the setting is explicitly false; null counts as shown.
        val relationsShown = settings.relationsShown.value != false
        val nearest = elements.asSequence()
            .filter { it.tags.isNotEmpty() && it.geometry != null }
            .filter { relationsShown || it.typedId.type != ElementType.RELATION }
            .sortedBy { it.geometry!!.distance(centerPoint) }
            .take(tagBoxes.size)
            .map { ElementCentroidAndId(it, it.geometry!!.centroid.coordinate) }
            .map { it to it.centroid }
            .toList()
        val assigned = TbLoc.assign(center, nearest)
        // Boxes with no element assigned get null.
        tagBoxes.forEach { it.elementCentroidAndId.value = assigned[it.tbLoc] }
        tagBoxesAreShown.value = assigned.isNotEmpty()
        overlayText.value = if (assigned.isEmpty()) R.string.overlay_no_features else null
    }

    private fun showOverlay(text: Int) {
        tagBoxes.forEach { it.elementCentroidAndId.value = null }
        tagBoxesAreShown.value = false
        overlayText.value = text
    }

    fun onLongPress(location: Coordinate) {
        events.trySend(ShowLocationActionsEvent(location))
    }

    fun addNote(note: NoteAndId) {
        // Replaces the list with a new one so observers are notified; a null value counts as
        // empty.
        notes.value = notes.value.orEmpty() + note
    }

    /** After the permission question: follows the location when it may and a provider is on. */
    fun onLocationAccess(permissionGranted: Boolean, providerEnabled: Boolean) {
        locationState.value = if (permissionGranted && providerEnabled) LocationState.FOLLOWING else LocationState.ERROR
    }

    fun onFollowingStopped() {
        // Only following falls back to INACTIVE; ERROR and DISABLED are left as they are.
        if (locationState.value == LocationState.FOLLOWING) locationState.value = LocationState.INACTIVE
    }

    companion object {
        /** Below this zoom the area shown is too large to download. */
        const val MIN_ZOOM = 16.0
        private val geometryFactory = GeometryFactory()
    }
}
