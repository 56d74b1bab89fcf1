package net.dravovel.osmfocus.db

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import net.dravovel.osmfocus.service.db.UserBaseMap

@Dao
interface TileLayerDao {
    /**
     * Ordered by name, and the LiveData emits again whenever the table changes.
     */
    @Query("SELECT * FROM tile_layer_definition ORDER BY name")
    fun getAll(): LiveData<List<UserBaseMap>>

    /** Fails with SQLiteConstraintException when a base map with the same URL template exists. */
    @Insert
    fun insert(baseMap: UserBaseMap): Long
}
