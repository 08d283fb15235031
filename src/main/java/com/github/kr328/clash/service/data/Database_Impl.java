/*
 * Supplies Room with the schema, the table list and cached accessors for Database.
 * createOpenHelper creates the three tables on first open and records the opened database. The
 * invalidation tracker watches the same three tables. Each accessor is built on first use and then
 * reused.
 */
package com.github.kr328.clash.service.data;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * Room's generated implementation of Database, written by hand: schema version 1 of the tables
 * `pending`, `imported` and `selections`.
 */
public final class Database_Impl extends Database {
    private volatile PendingDao_Impl _pendingDao;
    private volatile ImportedDao_Impl _importedDao;
    private volatile SelectionDao_Impl _selectionDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 given to the delegate is the schema version Room records in the database file.
        RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // pending and imported share one column list and one primary key, which is why a
                // row of either table can be read as a Pending.
                db.execSQL("CREATE TABLE IF NOT EXISTS `pending` (`uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `source` TEXT NOT NULL, `interval` INTEGER NOT NULL, `upload` INTEGER NOT NULL, `download` INTEGER NOT NULL, `total` INTEGER NOT NULL, `expire` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `imported` (`uuid` TEXT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `source` TEXT NOT NULL, `interval` INTEGER NOT NULL, `upload` INTEGER NOT NULL, `download` INTEGER NOT NULL, `total` INTEGER NOT NULL, `expire` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
                // selections is keyed by profile uuid and proxy group together, so each profile
                // holds one selected entry per group.
                db.execSQL("CREATE TABLE IF NOT EXISTS `selections` (`uuid` TEXT NOT NULL, `proxy` TEXT NOT NULL, `selected` TEXT NOT NULL, PRIMARY KEY(`uuid`, `proxy`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `pending`");
                db.execSQL("DROP TABLE IF EXISTS `imported`");
                db.execSQL("DROP TABLE IF EXISTS `selections`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // Runs on every open, so the invalidation tracker is set up again whenever the
                // file is reopened.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "pending-imported-selections-1");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(_openCallback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No views or shadow tables are declared, so both maps are empty. The table names must
        // match those created above.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "pending", "imported", "selections");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
        // All three deletes run in one transaction: either every table is emptied, or, if one
        // delete fails, none is.
        beginTransaction();
        try {
            _db.execSQL("DELETE FROM `pending`");
            _db.execSQL("DELETE FROM `imported`");
            _db.execSQL("DELETE FROM `selections`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public synchronized PendingDao_Impl pendingDao() {
        // synchronized together with the volatile field keeps concurrent callers from building two
        // accessors. The first caller creates it and later callers reuse it.
        if (_pendingDao == null) _pendingDao = new PendingDao_Impl(this);
        return _pendingDao;
    }

    @Override
    public synchronized ImportedDao_Impl importedDao() {
        if (_importedDao == null) _importedDao = new ImportedDao_Impl(this);
        return _importedDao;
    }

    @Override
    public synchronized SelectionDao_Impl selectionDao() {
        if (_selectionDao == null) _selectionDao = new SelectionDao_Impl(this);
        return _selectionDao;
    }
}
