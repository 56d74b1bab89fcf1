/*
 * Sets up the SQLite database for a single table of tile layer definitions. A version-1 delegate
 * creates, drops and validates that table, and the open helper built from the supplied
 * configuration uses that delegate. Lifecycle events are passed on to any registered callbacks
 * after the delegate's own work. The invalidation tracker watches the same table, clearAllTables
 * empties it, and getTileLayerDao lazily creates one shared DAO instance.
 */
package net.dravovel.osmfocus.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class Db_Impl extends Db
{
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 is the schema version. The two hash strings passed after the delegate are what the
        // helper compares with the hash stored in the database to decide whether the schema
        // matches.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("CREATE TABLE IF NOT EXISTS `tile_layer_definition` (`name` TEXT NOT NULL, `attribution` TEXT, `url_template` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // The unique index stops two rows from sharing a URL template. AUTOINCREMENT on id
                // means ids of deleted rows are not handed out again.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tile_layer_definition_url_template` ON `tile_layer_definition` (`url_template`)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the schema's identity hash in a fixed master row so later opens can
                // check it. OR REPLACE keeps that row single rather than adding duplicates.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2e38b5badc2b26266e36e80fd1727df1')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `tile_layer_definition`");
                // After the table is dropped, each registered callback is told that a destructive
                // migration happened.
                if (Db_Impl.this.mCallbacks != null) {
                    int _size =Db_Impl.this.mCallbacks.size();
                    for(int _i=0; _i<_size; _i++) {
                        Db_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (Db_Impl.this.mCallbacks != null) {
                    int _size =Db_Impl.this.mCallbacks.size();
                    for(int _i=0; _i<_size; _i++) {
                        Db_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The handle is stored and invalidation tracking is started before the callbacks
                // run, so a callback that queries sees a fully initialised database.
                Db_Impl.this.mDatabase =_db;
                Db_Impl.this.internalInitInvalidationTracker(_db);
                if (Db_Impl.this.mCallbacks != null) {
                    int _size =Db_Impl.this.mCallbacks.size();
                    for(int _i=0; _i<_size; _i++) {
                        Db_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Full-text-search sync triggers are removed before any migration step runs.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Builds the expected schema to compare with the one read from disk. The Column
                // arguments are name, type, not-null, primary-key position, default and origin, so
                // only id is a key (position 1) and only attribution may be null.
                HashMap<String,TableInfo.Column> _columnsTileLayerDefinition = new HashMap(4);
                _columnsTileLayerDefinition.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
                _columnsTileLayerDefinition.put("attribution", new TableInfo.Column("attribution", "TEXT", false, 0, null, 1));
                _columnsTileLayerDefinition.put("url_template", new TableInfo.Column("url_template", "TEXT", true, 0, null, 1));
                _columnsTileLayerDefinition.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                HashSet<TableInfo.ForeignKey> _foreignKeysTileLayerDefinition = new HashSet(0);
                HashSet<TableInfo.Index> _indicesTileLayerDefinition = new HashSet(1);
                _indicesTileLayerDefinition.add(new TableInfo.Index("index_tile_layer_definition_url_template", true, Arrays.asList("url_template")));
                TableInfo _infoTileLayerDefinition = new TableInfo("tile_layer_definition", _columnsTileLayerDefinition, _foreignKeysTileLayerDefinition, _indicesTileLayerDefinition);
                TableInfo _existingTileLayerDefinition = TableInfo.read(_db, "tile_layer_definition");
                // Any difference in columns, foreign keys or indices fails validation. The message
                // shows the expected and the found table side by side.
                if (!_infoTileLayerDefinition.equals(_existingTileLayerDefinition)) {
                    return new RoomOpenHelper.ValidationResult(false, "tile_layer_definition(net.dravovel.osmfocus.db.UserBaseMap).\n Expected:\n" + _infoTileLayerDefinition + "\n Found:\n" + _existingTileLayerDefinition);
                } else {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {}
        }, "2e38b5badc2b26266e36e80fd1727df1", "cd05c88e7889c443238b09603a47c875");
        SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(config.context);
        _sqliteConfigBuilder.name(config.name);
        _sqliteConfigBuilder.callback(openHelper);
        return config.sqliteOpenHelperFactory.create(_sqliteConfigBuilder.build());
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread, because the deletes and VACUUM below block.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `tile_layer_definition`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even if the delete failed. The FULL checkpoint copies the write-ahead log into
            // the main file. VACUUM runs only outside a transaction, since SQLite refuses it
            // inside one, for example when clearAllTables is called within an outer transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> _shadowTablesMap = new HashMap(0);
        HashMap<String, Set<String>> _viewTables = new HashMap(0);
        // There are no shadow tables or views, so only changes to tile_layer_definition trigger
        // invalidation.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tile_layer_definition");
    }

    /**
     * volatile makes the double-checked creation below publish a fully built DAO to other threads.
     */
    private volatile TileLayerDao tileLayerDao;

    @Override
    public TileLayerDao getTileLayerDao() {
        // The fast path skips the lock. The re-check inside synchronized ensures that threads
        // racing here all receive the same instance.
        if (this.tileLayerDao != null) {
            return this.tileLayerDao;
        } else {
            synchronized(this) {
                if(this.tileLayerDao == null) {
                    this.tileLayerDao = new TileLayerDao_Impl(this);
                }

                return this.tileLayerDao;
            }
        }
    }
}
