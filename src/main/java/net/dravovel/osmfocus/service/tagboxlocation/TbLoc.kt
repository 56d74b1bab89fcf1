package net.dravovel.osmfocus.service.tagboxlocation

import kotlin.math.atan2
import kotlin.math.PI
import kotlin.math.abs
import org.locationtech.jts.geom.Coordinate

/** A cell of the 3 x 3 grid over the map; the tag boxes take the eight cells at the edges. */
data class TbLoc(val x: X, val y: Y) {
    /**
     * The ordinal minus one is the column's offset from the centre: START -1, END +1.
     */
    enum class X { START, CENTER, END }
    /**
     * TOP comes first, so 1 - ordinal makes up positive: TOP +1, BOTTOM -1. For example TbLoc(END,
     * TOP) has angle π/4.
     */
    enum class Y { TOP, CENTER, BOTTOM }

    /** Direction of the cell from the centre, in radians, counter-clockwise from east. */
    val angle: Double get() = atan2((1 - y.ordinal).toDouble(), (x.ordinal - 1).toDouble())

    companion object {
        // Rows top to bottom, cells start to end, the centre left out: eight cells. On a tie
        // assign takes the earlier cell, since minByOrNull keeps the first minimum.
        val EDGES: List<TbLoc> = Y.values().flatMap { y -> X.values().map { x -> TbLoc(x, y) } }
            .filter { it.x != X.CENTER || it.y != Y.CENTER }

        /**
         * Gives each of the items (nearest to the centre first) the free edge cell whose direction
         * is closest to the item's direction from the centre. Items beyond the cells get none.
         */
        fun <T> assign(center: Coordinate, items: List<Pair<T, Coordinate>>): Map<TbLoc, T> {
            val free = EDGES.toMutableList()
            val result = LinkedHashMap<TbLoc, T>()
            for ((item, at) in items) {
                if (free.isEmpty()) break
                // Works on degrees as they are, so the direction is taken on the plain
                // longitude/latitude grid.
                val angle = atan2(at.y - center.y, at.x - center.x)
                // Never null, as free isn't empty here.
                val cell = free.minByOrNull { angleBetween(it.angle, angle) }!!
                free.remove(cell)
                result[cell] = item
            }
            return result
        }

        private fun angleBetween(a: Double, b: Double): Double {
            // Folds the difference into 0..π, e.g. 350° and 10° are 20° apart, not 340°.
            val d = abs(a - b) % (2 * PI)
            return if (d > PI) 2 * PI - d else d
        }
    }
}
