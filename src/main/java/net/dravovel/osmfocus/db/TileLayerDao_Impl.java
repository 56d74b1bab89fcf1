/*
 * Stores user base maps in the tile_layer_definition table and lists them. insert runs a single
 * INSERT inside a transaction and returns the new row id. getAll returns a LiveData that runs the
 * SELECT again whenever the table changes. It turns each row into a UserBaseMap, matching columns
 * by name.
 */
package net.dravovel.osmfocus.db;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import net.dravovel.osmfocus.service.db.UserBaseMap;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class TileLayerDao_Impl implements TileLayerDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<UserBaseMap> __insertionAdapterOfUserBaseMap;

    public TileLayerDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // id is left out while 0, so SQLite assigns it (AUTOINCREMENT)
        this.__insertionAdapterOfUserBaseMap = new EntityInsertionAdapter<UserBaseMap>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint violation undo this statement and throw; insert then
                // ends its transaction without marking it successful, so nothing is committed.
                return "INSERT OR ABORT INTO `tile_layer_definition` (`name`,`attribution`,`url_template`,`id`) VALUES (?,?,?,nullif(?, 0))";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, UserBaseMap value) {
                // The indexes 1 to 4 follow the column order in the INSERT above; changing one
                // side without the other would store values in the wrong columns.
                stmt.bindString(1, value.name);
                // The attribution may be null, so it is bound as SQL NULL instead of passing null
                // to bindString.
                if (value.getAttribution() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAttribution());
                }
                stmt.bindString(3, value.urlTemplate);
                stmt.bindLong(4, value.id);
            }
        };
    }

    @Override
    public long insert(UserBaseMap baseMap) {
        __db.assertNotSuspendingTransaction();
        // setTransactionSuccessful is reached only if the insert returned, and endTransaction in
        // finally commits or rolls back according to that flag.
        __db.beginTransaction();
        try {
            // Returns the row id SQLite assigned, or the id given when it was not 0.
            long _result = __insertionAdapterOfUserBaseMap.insertAndReturnId(baseMap);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<UserBaseMap>> getAll() {
        final String _sql = "SELECT * FROM tile_layer_definition ORDER BY name";
        // The statement comes from a shared pool and is reused on every requery, so it is released
        // only in finalize, not after a single run.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The LiveData queries again on a background thread each time the table changes.
        return __db.getInvalidationTracker().createLiveData(new String[]{"tile_layer_definition"}, false, new Callable<List<UserBaseMap>>() {
            @Override
            public List<UserBaseMap> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Columns are found by name once, before the loop, so the order of SELECT *
                    // does not matter; a missing column throws.
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfAttribution = CursorUtil.getColumnIndexOrThrow(_cursor, "attribution");
                    final int _cursorIndexOfUrlTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "url_template");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    // Sizing the list by the row count avoids growing it while filling; an empty
                    // table gives an empty list, not null.
                    final List<UserBaseMap> _result = new ArrayList<UserBaseMap>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(new UserBaseMap(
                                _cursor.getString(_cursorIndexOfName),
                                _cursor.isNull(_cursorIndexOfAttribution) ? null : _cursor.getString(_cursorIndexOfAttribution),
                                _cursor.getString(_cursorIndexOfUrlTemplate),
                                _cursor.getLong(_cursorIndexOfId)));
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when reading a row throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Returns the pooled statement once the callable is collected, which is when no
                // LiveData can run the query again.
                _statement.release();
            }
        });
    }
}
