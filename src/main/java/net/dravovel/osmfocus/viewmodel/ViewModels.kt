/*
 * View models for the map's tag boxes and attribution and for the details, location-action,
 * settings and about screens. Every class here other than TagBoxVM and AttributionVM extends
 * EventsVM, so each owns an unbounded event channel. Its nested Event classes are the requests its
 * screen takes from that channel. TagBoxVM instead sends into a channel it is given. SettingsVM
 * reads the settings' LiveData and writes changes back through the settings' setters.
 */
package net.dravovel.osmfocus.viewmodel

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.channels.SendChannel
import net.dravovel.osmfocus.Settings
import net.dravovel.osmfocus.service.basemap.BaseMap
import net.dravovel.osmfocus.service.osm.Element
import net.dravovel.osmfocus.service.osm.ElementCentroidAndId
import net.dravovel.osmfocus.service.osm.NoteAndId
import net.dravovel.osmfocus.service.osm.TypedId
import net.dravovel.osmfocus.service.tagboxlocation.TbLoc
import net.dravovel.osmfocus.viewmodel.support.Event
import net.dravovel.osmfocus.viewmodel.support.EventsVM
import net.dravovel.osmfocus.viewmodel.support.ShowElementDetailsEvent
import org.locationtech.jts.geom.Coordinate

/** One tag box: its cell, its colour and the element it shows (null hides it). */
class TagBoxVM(val tbLoc: TbLoc, val color: Int, private val mapEvents: SendChannel<Event>) {
    /**
     * Set by the map and read by the click handler at click time, so a box clicked while this is
     * null sends nothing.
     */
    val elementCentroidAndId = MutableLiveData<ElementCentroidAndId?>()

    /** A click on the box opens its element's details. */
    fun onClick() {
        // trySend never suspends, and its result is ignored here.
        elementCentroidAndId.value?.let { mapEvents.trySend(ShowElementDetailsEvent(it)) }
    }
}

class AttributionVM {
    /**
     * Exposed as a plain Java field, so bindings reach it without a getter.
     */
    @JvmField
    val tileAttributionText = ObservableField<String>()
}

class ElementDetailsVM(elementCentroidAndId: ElementCentroidAndId) : EventsVM() {
    val element: Element? = elementCentroidAndId.element
    val typedId: TypedId = elementCentroidAndId.typedId
    val centroid: Coordinate = elementCentroidAndId.centroid

    class CopyCoordinateEvent(val coordinate: Coordinate) : Event
}

class NoteDetailsVM(val noteAndId: NoteAndId) : EventsVM() {
    val jtsCoordinate: Coordinate = noteAndId.note.coordinate

    class CopyCoordinateEvent(val coordinate: Coordinate) : Event
}

class LocationActionsVM(val location: Coordinate) : EventsVM() {
    class ShowCreateNoteDialogEvent : Event
}

class SettingsVM(private val settings: Settings) : EventsVM() {
    val baseMap: LiveData<BaseMap> = settings.baseMap
    val tagboxLongLines: LiveData<Settings.TagboxLongLines> = settings.tagboxLongLines
    val relationsShown: LiveData<Boolean> = settings.relationsShown
    val zoomBeyondBaseMapMax: LiveData<Boolean> = settings.zoomBeyondBaseMapMax

    /**
     * A null value counts as false, so the first toggle made before the setting loads sets it to
     * true.
     */
    fun toggleShowRelations() = settings.setRelationsShown(relationsShown.value != true)

    fun toggleZoomBeyondBaseMapMax() = settings.setZoomBeyondBaseMapMax(zoomBeyondBaseMapMax.value != true)

    fun setTagboxLongLines(value: Settings.TagboxLongLines) = settings.setTagboxLongLines(value)

    class EditTagboxLongLinesEvent : Event
}

class AboutVM : EventsVM() {
    class ShowVersionInfoEvent : Event
    class ShowIssueTrackerEvent : Event
    class ShowSourceCodeEvent : Event
    class ShowDonationOptionsEvent : Event
}
