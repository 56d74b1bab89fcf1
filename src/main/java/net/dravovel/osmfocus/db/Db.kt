/*
 * Defines a Room database of a single table holding user base maps.
 */
package net.dravovel.osmfocus.db

import androidx.room.Database
import androidx.room.RoomDatabase
import net.dravovel.osmfocus.service.db.UserBaseMap

@Database(entities = [UserBaseMap::class], version = 1)
abstract class Db : RoomDatabase() {
    abstract fun getTileLayerDao(): TileLayerDao
}
