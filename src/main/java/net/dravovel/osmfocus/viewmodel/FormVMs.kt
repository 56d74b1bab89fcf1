/*
 * View models for choosing a base map, adding a user base map and creating a map note. Each sends
 * its outcomes as events through EventsVM's events for the fragment to act on, and runs database
 * or network work on the IO dispatcher inside the coroutine scope it is given. The form's text
 * fields and its error resource fields are observable so layouts can show errors next to each
 * field.
 */
package net.dravovel.osmfocus.viewmodel

import android.database.sqlite.SQLiteConstraintException
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import java.net.MalformedURLException
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.dravovel.osmfocus.R
import net.dravovel.osmfocus.Settings
import net.dravovel.osmfocus.db.TileLayerDao
import net.dravovel.osmfocus.service.basemap.BaseMap
import net.dravovel.osmfocus.service.basemap.BuiltinBaseMap
import net.dravovel.osmfocus.service.db.UserBaseMap
import net.dravovel.osmfocus.service.osm.NoteAndId
import net.dravovel.osmfocus.service.osm.OsmApi
import net.dravovel.osmfocus.service.osm.SignIn
import net.dravovel.osmfocus.service.util.NonNullObservableField
import net.dravovel.osmfocus.viewmodel.support.Event
import net.dravovel.osmfocus.viewmodel.support.EventsVM
import net.dravovel.osmfocus.viewmodel.support.NavigateUpEvent
import org.locationtech.jts.geom.Coordinate
import timber.log.Timber

class BaseMapsVM(private val settings: Settings, dao: TileLayerDao) : EventsVM() {
    val builtinBaseMaps: List<BaseMap> = BuiltinBaseMap.ALL

    @JvmField
    val userBaseMaps: LiveData<List<UserBaseMap>> = dao.getAll()

    /** Makes the base map the map's one and goes back to the settings. */
    fun choose(baseMap: BaseMap) {
        settings.setBaseMap(baseMap)
        events.trySend(NavigateUpEvent())
    }
}

class AddUserBaseMapVM(private val dao: TileLayerDao, private val scope: CoroutineScope) : EventsVM() {
    val name = NonNullObservableField("")
    val baseUrl = NonNullObservableField("")
    val fileEnding = NonNullObservableField(".png")
    val maxZoomString = NonNullObservableField("")
    /**
     * Error fields hold a string resource id, or null when the field is fine.
     */
    val nameErrorRes = ObservableField<Int>()
    val baseUrlErrorRes = ObservableField<Int>()
    val maxZoomErrorRes = ObservableField<Int>()

    /** Checks the fields asked about, sets their error resources; true when all of them are valid. */
    fun validate(name: Boolean, url: Boolean, maxZoom: Boolean): Boolean {
        var valid = true
        if (name) {
            nameErrorRes.set(if (this.name.get().isBlank()) R.string.error_name_empty else null)
            valid = nameErrorRes.get() == null
        }
        if (url) {
            baseUrlErrorRes.set(urlError(baseUrl.get().trim()))
            valid = valid && baseUrlErrorRes.get() == null
        }
        if (maxZoom) {
            val text = maxZoomString.get().trim()
            maxZoomErrorRes.set(
                when {
                    text.isEmpty() -> R.string.error_max_zoom_empty
                    // toIntOrNull is null for non-numbers and for values beyond Int; the range is
                    // 0 to MAX_ZOOM inclusive, so -1 or 30 fail.
                    text.toIntOrNull() == null || text.toInt() !in 0..MAX_ZOOM -> R.string.error_max_zoom_range
                    else -> null
                }
            )
            valid = valid && maxZoomErrorRes.get() == null
        }
        return valid
    }

    private fun urlError(url: String): Int? {
        if (url.isEmpty()) return R.string.error_url_empty
        if (!url.startsWith("http://") && !url.startsWith("https://")) return R.string.error_url_invalid
        return try {
            // Only http and https URLs with a non-empty host pass.
            if (URL(url).host.isEmpty()) R.string.error_url_invalid else null
        } catch (e: MalformedURLException) {
            R.string.error_url_invalid
        }
    }

    /** Stores the base map when every field is valid, then goes back to the list. */
    fun addUserBaseMap() {
        if (!validate(name = true, url = true, maxZoom = true)) return
        // A trailing slash is added when missing, so …/tiles and …/tiles/ give the same template.
        val url = baseUrl.get().trim().let { if (it.endsWith("/")) it else "$it/" }
        val baseMap = UserBaseMap(name.get().trim(), null, UserBaseMap.template(url, fileEnding.get().trim()))
        scope.launch {
            try {
                withContext(Dispatchers.IO) { dao.insert(baseMap) }
                events.trySend(NavigateUpEvent())
            } catch (e: SQLiteConstraintException) {
                // A constraint failure on insert is shown as the base map already existing, at the
                // URL field, and the form stays open.
                baseUrlErrorRes.set(R.string.error_base_map_exists)
            }
        }
    }

    companion object {
        const val MAX_ZOOM = 29
    }
}

class CreateNoteDialogVM(
    private val location: Coordinate,
    private val api: OsmApi,
    private val settings: Settings,
    private val signIn: SignIn,
    private val scope: CoroutineScope
) : EventsVM() {
    val text = NonNullObservableField("")

    /** Gets an access token (signing in once, then the kept one), then posts the note. */
    fun create() {
        scope.launch {
            try {
                val note = withContext(Dispatchers.IO) {
                    // The token is fetched once and kept in settings, so later notes skip signing
                    // in.
                    val token = settings.accessToken ?: signIn.signIn().also { settings.accessToken = it }
                    api.createNote(location, text.get(), token)
                }
                // Any failure in signing in or posting is logged and becomes
                // NoteCreationFailedEvent.
                events.trySend(NoteCreatedEvent(note))
            } catch (e: Exception) {
                Timber.w(e, "Note creation failed")
                events.trySend(NoteCreationFailedEvent())
            }
        }
    }

    class NoteCreatedEvent(val note: NoteAndId) : Event
    class NoteCreationFailedEvent : Event
}
