package net.dravovel.osmfocus.service.db

import android.content.Context
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import net.dravovel.osmfocus.service.basemap.BaseMap

/**
 * A base map the user added, a row of tile_layer_definition. The table keeps the URL template
 * (base URL, "{z}/{x}/{y}" and the file ending) but no max zoom: user base maps get MAX_ZOOM.
 */
@Entity(tableName = "tile_layer_definition", indices = [Index(value = ["url_template"], unique = true)])
class UserBaseMap(
    @JvmField val name: String,
    override val attribution: String?,
    @ColumnInfo(name = "url_template") @JvmField val urlTemplate: String,
    @PrimaryKey(autoGenerate = true) @JvmField val id: Long = 0
) : BaseMap() {
    /**
     * A template without "{z}/{x}/{y}" gives the whole template as base URL and an empty file
     * ending. For ".../{z}/{x}/{y}.png" the base URL ends just before "{z}" and the ending is
     * ".png".
     */
    override val baseUrl: String get() = urlTemplate.substringBefore(TILE_PATH)
    override val fileEnding: String get() = urlTemplate.substringAfter(TILE_PATH, "")
    override val maxZoom: Int get() = MAX_ZOOM
    /**
     * url_template has a unique index, so this key tells user base maps apart. The prefix keeps it
     * distinct from keys without "user:".
     */
    override val key: String get() = "user:$urlTemplate"
    override fun getName(context: Context) = name

    companion object {
        const val TILE_PATH = "{z}/{x}/{y}"
        const val MAX_ZOOM = 19

        fun template(baseUrl: String, fileEnding: String) = baseUrl + TILE_PATH + fileEnding
    }
}
