/*
 * Describes a tile layer by base URL, file ending, maximum zoom and attribution. It builds tile
 * URLs in the base URL + zoom/x/y + ending pattern and turns the layer into an osmdroid tile
 * source. BuiltinBaseMap fills these fields from a fixed list; its key, prefixed "builtin:", is
 * what the settings store.
 */
package net.dravovel.osmfocus.service.basemap

import android.content.Context
import net.dravovel.osmfocus.R
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase
import org.osmdroid.tileprovider.tilesource.XYTileSource

/** A tile layer the map can show: tiles are at baseUrl + "z/x/y" + fileEnding. */
abstract class BaseMap {
    abstract val baseUrl: String
    abstract val fileEnding: String
    abstract val maxZoom: Int
    abstract val attribution: String?

    /** Key under which the settings keep the chosen base map. */
    abstract val key: String

    abstract fun getName(context: Context): String

    /**
     * The tile source is named by the key and covers zoom 0 up to maxZoom, with 256-pixel tiles
     * served from the single base URL.
     */
    fun toTileSource(): OnlineTileSourceBase =
        XYTileSource(key, 0, maxZoom, 256, fileEnding, arrayOf(baseUrl), attribution)

    /** The tile under the given point, for previews. */
    fun tileUrl(zoom: Int, x: Int, y: Int) = "$baseUrl$zoom/$x/$y$fileEnding"
}

class BuiltinBaseMap(
    private val nameRes: Int,
    override val baseUrl: String,
    override val maxZoom: Int,
    override val attribution: String,
    override val fileEnding: String = ".png"
) : BaseMap() {
    /**
     * Made from the base URL, so two built-in entries with the same URL would share a key; the
     * "builtin:" prefix keeps it apart from the "user:" keys that loadBaseMap checks.
     */
    override val key: String get() = "builtin:$baseUrl"
    override fun getName(context: Context) = context.getString(nameRes)

    companion object {
        // The first entry is the map Settings falls back to when the stored key is missing or
        // matches none.
        val ALL = listOf(
            BuiltinBaseMap(R.string.base_map_osm_standard, "https://tile.openstreetmap.org/", 19, "© OpenStreetMap contributors"),
            BuiltinBaseMap(R.string.base_map_osm_humanitarian, "https://tile-a.openstreetmap.fr/hot/", 20, "© OpenStreetMap contributors, tiles: Humanitarian OpenStreetMap Team"),
            BuiltinBaseMap(R.string.base_map_opentopomap, "https://tile.opentopomap.org/", 17, "© OpenStreetMap contributors, SRTM; style: © OpenTopoMap (CC-BY-SA)")
        )
    }
}
