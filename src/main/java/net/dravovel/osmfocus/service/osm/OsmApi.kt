/*
 * Talks to the OSM API and turns its XML answers into Element and NoteAndId values. Each public
 * call goes through request, which sends the method with an optional bearer token and passes the
 * response stream to a parser in the companion. parseMap reads raw elements in one pass, then
 * builds geometries from their node, way and member references. parseNotes walks start, text and
 * end events and keeps the current note's parts in local variables until its end tag.
 */
package net.dravovel.osmfocus.service.osm

import android.util.Xml
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.Instant
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.Envelope
import org.locationtech.jts.geom.Geometry
import org.locationtech.jts.geom.GeometryFactory
import org.xmlpull.v1.XmlPullParser

/** The calls of the OSM API (v0.6) the app makes; baseUrl ends with "/api/0.6/". */
class OsmApi(private val baseUrl: () -> String) {

    /** Nodes, ways and relations in the box, as the API's map call gives them. */
    fun getMap(bbox: Envelope): List<Element> = request("map?bbox=" + bbox.toQuery(), "GET", null) { parseMap(it) }

    fun getNotes(bbox: Envelope): List<NoteAndId> = request("notes?bbox=" + bbox.toQuery(), "GET", null) { parseNotes(it) }

    /**
     * The text goes URL-encoded into the query string, and the POST has no body. The answer holds
     * the new note, so the first parsed note is returned.
     */
    fun createNote(coordinate: Coordinate, text: String, accessToken: String): NoteAndId = request(
        String.format(Locale.ROOT, "notes?lat=%.7f&lon=%.7f&text=", coordinate.y, coordinate.x) +
                URLEncoder.encode(text, "UTF-8"), "POST", accessToken
    ) { parseNotes(it).first() }

    /**
     * baseUrl is read on each call, so a changed setting applies to the next request. Any status
     * but 200 becomes an IOException naming the code, method and path. The stream is closed after
     * parsing, and the connection is disconnected even when parse throws.
     */
    private fun <T> request(path: String, method: String, accessToken: String?, parse: (InputStream) -> T): T {
        val connection = URL(baseUrl() + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = 15000
            connection.readTimeout = 30000
            if (accessToken != null) connection.setRequestProperty("Authorization", "Bearer $accessToken")
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IOException("OSM API answered ${connection.responseCode} to $method $path")
            }
            return connection.inputStream.use(parse)
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        private val geometryFactory = GeometryFactory()
        private val noteDateFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss z", Locale.ROOT)

        /**
         * West, south, east, north, since x is longitude and y latitude; Locale.ROOT keeps a dot
         * as the decimal separator.
         */
        private fun Envelope.toQuery() = String.format(Locale.ROOT, "%.7f,%.7f,%.7f,%.7f", minX, minY, maxX, maxY)

        private class RawElement(val typedId: TypedId, val attributes: Map<String, String>) {
            val tags = LinkedHashMap<String, String>()
            val members = ArrayList<TypedId>()
        }

        private fun newParser(input: InputStream): XmlPullParser =
            Xml.newPullParser().apply { setInput(input, "UTF-8") }

        private fun XmlPullParser.attributes() = (0 until attributeCount).associate { getAttributeName(it) to getAttributeValue(it) }

        /** Parses the map call's XML and builds each element's geometry from the parts it names. */
        fun parseMap(input: InputStream): List<Element> {
            val parser = newParser(input)
            val raw = LinkedHashMap<TypedId, RawElement>()
            var current: RawElement? = null
            // Only start tags matter. A tag, nd or member belongs to the latest node, way or
            // relation, and one that comes before any element is dropped because current is still
            // null.
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType != XmlPullParser.START_TAG) continue
                when (parser.name) {
                    "node", "way", "relation" -> {
                        val attributes = parser.attributes()
                        // node gives NODE and so on; a later element with the same id replaces the
                        // earlier one in raw.
                        val typedId = TypedId(ElementType.valueOf(parser.name.uppercase()), attributes.getValue("id").toLong())
                        current = RawElement(typedId, attributes).also { raw[typedId] = it }
                    }
                    "tag" -> current?.tags?.put(parser.getAttributeValue(null, "k"), parser.getAttributeValue(null, "v"))
                    "nd" -> current?.members?.add(TypedId(ElementType.NODE, parser.getAttributeValue(null, "ref").toLong()))
                    "member" -> current?.members?.add(
                        TypedId(ElementType.valueOf(parser.getAttributeValue(null, "type").uppercase()), parser.getAttributeValue(null, "ref").toLong())
                    )
                }
            }
            val geometries = HashMap<TypedId, Geometry?>()
            // getOrPut is inline, so the bare returns below leave geometry with null and cache
            // nothing for that id. A referenced element that was not downloaded also gives null.
            fun geometry(id: TypedId, seen: Set<TypedId>): Geometry? = geometries.getOrPut(id) {
                val element = raw[id] ?: return null
                when (id.type) {
                    ElementType.NODE -> geometryFactory.createPoint(
                        Coordinate(element.attributes.getValue("lon").toDouble(), element.attributes.getValue("lat").toDouble())
                    )
                    ElementType.WAY -> {
                        val points = element.members.map { geometry(it, seen)?.coordinate ?: return null }
                        when {
                            // A way with even one missing node is null. Example: nodes A, B, C, A
                            // make a polygon; A, B make a line; A, B, A has only three points and
                            // stays a line; a single node gives null.
                            points.size >= 4 && points.first() == points.last() -> geometryFactory.createPolygon(points.toTypedArray())
                            points.size >= 2 -> geometryFactory.createLineString(points.toTypedArray())
                            else -> null
                        }
                    }
                    // Members already on the path from the top relation are skipped, and this
                    // relation is added to the path, so a relation containing itself does not
                    // recurse forever. Members without geometry are dropped, and if none are left
                    // the result is null.
                    ElementType.RELATION -> element.members.filter { it !in seen }
                        .mapNotNull { geometry(it, seen + id) }
                        .takeIf { it.isNotEmpty() }
                        ?.let { geometryFactory.createGeometryCollection(it.toTypedArray()) }
                }
            }
            return raw.values.map {
                Element(
                    it.typedId, it.tags, it.attributes["changeset"]?.toLong(), it.attributes["user"],
                    it.attributes["timestamp"]?.let(Instant::parse), geometry(it.typedId, setOf(it.typedId))
                )
            }
        }

        /** Parses the notes XML; the first comment (the opening one) gives creator, time and text. */
        fun parseNotes(input: InputStream): List<NoteAndId> {
            val parser = newParser(input)
            val notes = ArrayList<NoteAndId>()
            var coordinate: Coordinate? = null
            var id = 0L
            var created: Instant? = null
            val comments = ArrayList<Comment>()
            var comment = HashMap<String, String>()
            var text: String? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when (parser.eventType) {
                    XmlPullParser.START_TAG -> {
                        // text gathers the character data of the innermost element. It is cleared
                        // at every start tag, so an end tag sees only its own text, however many
                        // TEXT events it arrived in.
                        text = null
                        when (parser.name) {
                            "note" -> {
                                coordinate = Coordinate(parser.getAttributeValue(null, "lon").toDouble(), parser.getAttributeValue(null, "lat").toDouble())
                                comments.clear()
                            }
                            "comment" -> comment = HashMap()
                        }
                    }
                    XmlPullParser.TEXT -> text = (text ?: "") + parser.text
                    // Only an id at depth 3, the note's own, sets the note id. A comment gets a
                    // user only when a user name was read, and it then needs its uid; its date is
                    // required.
                    XmlPullParser.END_TAG -> when (parser.name) {
                        "id" -> if (parser.depth == 3) id = text!!.trim().toLong()
                        "date_created" -> created = parseNoteDate(text!!)
                        "date", "uid", "user", "action", "html" -> comment[parser.name] = text ?: ""
                        "comment" -> comments.add(
                            Comment(
                                comment["user"]?.let { UsernameUidPair(it, comment["uid"]!!.toLong()) },
                                parseNoteDate(comment.getValue("date")), comment["action"] ?: "", comment["html"]
                            )
                        )
                        "note" -> {
                            // The first comment counts as the opening one only if its action is
                            // opened. It then gives the creator, the text and, when date_created
                            // is absent, the creation time, and it is dropped from the list.
                            // Otherwise all comments stay, and the creator and text are null.
                            val opening = comments.firstOrNull()?.takeIf { it.action == "opened" }
                            notes.add(
                                NoteAndId(
                                    id, Note(
                                        coordinate!!, opening?.user, created ?: opening!!.timestamp, opening?.html,
                                        comments.drop(if (opening == null) 0 else 1)
                                    )
                                )
                            )
                        }
                    }
                }
            }
            return notes
        }

        private fun parseNoteDate(text: String): Instant = ZonedDateTime.parse(text.trim(), noteDateFormat).toInstant()
    }
}
