package net.dravovel.osmfocus.viewmodel.support

import android.net.Uri
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import net.dravovel.osmfocus.service.osm.ElementCentroidAndId
import net.dravovel.osmfocus.service.osm.NoteAndId
import org.locationtech.jts.geom.Coordinate

/** Something a view model asks its screen to do. */
interface Event

/** A view model whose screen takes its events from [events]. */
abstract class EventsVM {
    /**
     * UNLIMITED capacity means trySend never fails for lack of room; events queue until the screen
     * collects them. JvmField lets Java tests read the channel as a field.
     */
    @JvmField
    val events: Channel<Event> = Channel(Channel.UNLIMITED)
}

/** trySend in a form Java can call (Kotlin mangles trySend's name for its inline result type). */
fun <E> SendChannel<E>.trySendEvent(event: E): Boolean = trySend(event).isSuccess

/**
 * These events carry no data: the class alone says what the screen should do.
 */
class ShowSettingsEvent : Event
class StartFollowingLocationEvent : Event
class OpenUriEvent(val uri: Uri) : Event
class CancelEvent : Event
class NavigateUpEvent : Event
class RestartAppEvent : Event
class SendEmailEvent(val address: String, val subject: String, val body: String, val attachments: Map<String, ByteArray>) : Event
class EditBaseMapsEvent : Event
class ShowAboutEvent : Event
class AddBaseMapEvent : Event
class ShowMoreInfoEvent : Event
class ShowElementDetailsEvent(val element: ElementCentroidAndId) : Event
class ShowNoteDetailsEvent(val note: NoteAndId) : Event
class ShowLocationActionsEvent(val location: Coordinate) : Event
