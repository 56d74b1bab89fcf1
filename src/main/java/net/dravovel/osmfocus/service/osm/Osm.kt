package net.dravovel.osmfocus.service.osm

import java.io.Serializable
import java.net.URL
import java.net.URLEncoder
import java.time.Instant
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.Geometry

enum class ElementType {
    NODE, WAY, RELATION;

    val nameLower: String get() = name.lowercase()
    /**
     * NODE gives "node" and "Node".
     */
    val nameCapitalized: String get() = nameLower.replaceFirstChar { it.uppercase() }
}

data class TypedId(val type: ElementType, val id: Long) : Serializable

/**
 * A node, way or relation with its tags and the metadata of its last edit. geometry is its shape
 * (a point, a line or polygon, or the collection of a relation's members), null when the data
 * downloaded lacks its parts.
 */
class Element(
    val typedId: TypedId,
    val tags: Map<String, String>,
    val changeset: Long?,
    val username: String?,
    val lastEditTimestamp: Instant?,
    val geometry: Geometry?
) : Serializable

/** An element with the point the app shows it at. */
data class ElementCentroidAndId(val element: Element, val centroid: Coordinate) : Serializable {
    val typedId: TypedId get() = element.typedId
}

data class UsernameUidPair(val username: String, val uid: Long) : Serializable

data class Comment(
    val user: UsernameUidPair?, val timestamp: Instant, val action: String, val html: String?
) : Serializable

/** A note: its opening comment gives creator, time and text; comments are the ones after it. */
data class Note(
    val coordinate: Coordinate,
    val creator: UsernameUidPair?,
    val creationTimestamp: Instant,
    val creationHtml: String?,
    val comments: List<Comment>
) : Serializable

data class NoteAndId(val id: Long, val note: Note) : Serializable

/**
 * URLEncoder turns spaces into "+", which a URL path keeps literally, so they become "%20". For
 * example "a b" becomes "a%20b". A null username gives no URL.
 */
fun getProfileUrl(username: String?): URL? =
    username?.let { URL("https://www.openstreetmap.org/user/" + URLEncoder.encode(it, "UTF-8").replace("+", "%20")) }
