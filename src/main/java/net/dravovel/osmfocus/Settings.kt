/*
 * Holds the user's settings in private shared preferences. Each setter writes the preference and
 * then updates the matching LiveData, so anything observing it sees the change at once. The chosen
 * base map is stored as a key, and a user base map also stores its name and attribution. This lets
 * loadBaseMap rebuild that map at start without the database. The API URL and access token are
 * read from and written to preferences directly, with no LiveData.
 */
package net.dravovel.osmfocus

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import net.dravovel.osmfocus.service.basemap.BaseMap
import net.dravovel.osmfocus.service.basemap.BuiltinBaseMap
import net.dravovel.osmfocus.service.db.UserBaseMap

/** The user's settings, kept in shared preferences; each is a LiveData the screens follow. */
class Settings(context: Context) {
    enum class TagboxLongLines { WRAP, ELLIPSIZE }

    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * Property initializers run in the order they are written, so prefs must come before these
     * fields, which read from it.
     */
    private val _baseMap = MutableLiveData(loadBaseMap())
    /**
     * valueOf throws IllegalArgumentException if the stored text is not a constant name; the !!
     * cannot fail, since the default is not null.
     */
    private val _tagboxLongLines = MutableLiveData(TagboxLongLines.valueOf(prefs.getString(TAGBOX_LONG_LINES, TagboxLongLines.WRAP.name)!!))
    private val _relationsShown = MutableLiveData(prefs.getBoolean(RELATIONS_SHOWN, true))
    private val _zoomBeyondBaseMapMax = MutableLiveData(prefs.getBoolean(ZOOM_BEYOND_BASE_MAP_MAX, false))

    val baseMap: LiveData<BaseMap> get() = _baseMap
    val tagboxLongLines: LiveData<TagboxLongLines> get() = _tagboxLongLines
    val relationsShown: LiveData<Boolean> get() = _relationsShown
    val zoomBeyondBaseMapMax: LiveData<Boolean> get() = _zoomBeyondBaseMapMax

    /** Base URL of the OSM API, ending with "/api/0.6/". */
    var osmApiUrl: String
        get() = prefs.getString(OSM_API_URL, DEFAULT_OSM_API_URL)!!
        set(value) = prefs.edit().putString(OSM_API_URL, value).apply()

    /** The OSM access token the sign-in gave, null before the first sign-in. */
    var accessToken: String?
        get() = prefs.getString(ACCESS_TOKEN, null)
        set(value) = prefs.edit().putString(ACCESS_TOKEN, value).apply()

    fun setBaseMap(baseMap: BaseMap) {
        val edit = prefs.edit().putString(BASE_MAP, baseMap.key)
        if (baseMap is UserBaseMap) {
            // A null attribution removes the stored attribution, so loadBaseMap then reads null.
            edit.putString(BASE_MAP_NAME, baseMap.name).putString(BASE_MAP_ATTRIBUTION, baseMap.attribution)
        }
        // apply writes to disk in the background; the LiveData change below does not wait for it.
        edit.apply()
        // Setting value must happen on the main thread, so every setter here has to be called
        // there.
        _baseMap.value = baseMap
    }

    fun setTagboxLongLines(value: TagboxLongLines) {
        prefs.edit().putString(TAGBOX_LONG_LINES, value.name).apply()
        _tagboxLongLines.value = value
    }

    fun setRelationsShown(value: Boolean) {
        prefs.edit().putBoolean(RELATIONS_SHOWN, value).apply()
        _relationsShown.value = value
    }

    fun setZoomBeyondBaseMapMax(value: Boolean) {
        prefs.edit().putBoolean(ZOOM_BEYOND_BASE_MAP_MAX, value).apply()
        _zoomBeyondBaseMapMax.value = value
    }

    private fun loadBaseMap(): BaseMap {
        val key = prefs.getString(BASE_MAP, null)
        // Only keys starting with "user:" are treated as user base maps; for example, "user:T"
        // gives "T" as the third argument, the URL template in the DAO's constructor call.
        if (key != null && key.startsWith("user:")) {
            return UserBaseMap(prefs.getString(BASE_MAP_NAME, "")!!, prefs.getString(BASE_MAP_ATTRIBUTION, null), key.removePrefix("user:"))
        }
        // A missing or unknown key falls back to the first built-in map, so a removed built-in
        // entry never leaves the setting empty.
        return BuiltinBaseMap.ALL.firstOrNull { it.key == key } ?: BuiltinBaseMap.ALL.first()
    }

    companion object {
        const val DEFAULT_OSM_API_URL = "https://api.openstreetmap.org/api/0.6/"
        private const val OSM_API_URL = "osm_api_url"
        private const val ACCESS_TOKEN = "access_token"
        private const val BASE_MAP = "base_map"
        private const val BASE_MAP_NAME = "base_map_name"
        private const val BASE_MAP_ATTRIBUTION = "base_map_attribution"
        private const val TAGBOX_LONG_LINES = "tagbox_long_lines"
        private const val RELATIONS_SHOWN = "relations_shown"
        private const val ZOOM_BEYOND_BASE_MAP_MAX = "zoom_beyond_base_map_max"
    }
}
