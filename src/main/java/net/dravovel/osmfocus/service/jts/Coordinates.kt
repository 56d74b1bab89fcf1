package net.dravovel.osmfocus.service.jts

import java.net.URI
import java.net.URL
import java.util.Locale
import org.locationtech.jts.geom.Coordinate

// x is the longitude, y the latitude, as JTS and osmdroid's GeoPoint order them

/** "lat, lon" in decimal degrees, six places: what the location actions and the clipboard show. */
fun Coordinate.toDecimalDegrees(): String = String.format(Locale.ROOT, "%.6f, %.6f", y, x)

/**
 * A geo URI puts latitude first. Locale.ROOT keeps the decimal point a dot whatever the device
 * language.
 */
fun Coordinate.toGeoUri(): URI = URI(String.format(Locale.ROOT, "geo:%.6f,%.6f", y, x))

fun Coordinate.toOsmAndUrl(): URL =
    URL(String.format(Locale.ROOT, "https://osmand.net/go?lat=%.6f&lon=%.6f&z=18", y, x))
