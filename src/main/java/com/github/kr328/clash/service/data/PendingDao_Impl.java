/*
 * Inserts, updates, deletes and reads pending rows by handing each call to a shared helper built
 * with id 0. The query method is also used by ImportedDao_Impl to read imported rows.
 */
package com.github.kr328.clash.service.data;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.UUID;

/**
 * The `pending` table in Room's generated shape: every call runs a shared callable in place, as
 * Room's blocking methods do; callers keep off the main thread.
 */
public final class PendingDao_Impl {
    final RoomDatabase __db;
    final InsertionAdapter __insertionAdapterOfPending;
    final UpdateAdapter __updateAdapterOfPending;
    final RemoveStatement __preparedStmtOfRemove;

    public PendingDao_Impl(Database_Impl __db) {
        this.__db = __db;
        // Id 0 selects the pending statements in each shared helper, so an insert here replaces
        // any row with the same uuid.
        this.__insertionAdapterOfPending = new InsertionAdapter(this, __db, 0);
        this.__updateAdapterOfPending = new UpdateAdapter(this, __db, 0);
        this.__preparedStmtOfRemove = new RemoveStatement(__db, 0);
    }

    public void insert(Pending pending) {
        new WriteCallable(this, pending, 0).call();
    }

    public void update(Pending pending) {
        new WriteCallable(this, pending, 1).call();
    }

    public void remove(UUID uuid) {
        new RemoveOrQueryCallable(this, 0, uuid).call();
    }

    public Pending queryByUUID(UUID uuid) {
        return query("SELECT * FROM pending WHERE uuid = ?", uuid);
    }

    /**
     * Reads one row of a table with pending's columns (`pending` or `imported`) as a Pending.
     */
    Pending query(String sql, UUID uuid) {
        // The query has one argument, the uuid as text. QueryCallable releases the query after
        // reading, so it is not used again here.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
        _statement.bindString(1, uuid.toString());
        // Returns null when no row matches.
        return (Pending) new QueryCallable(this, _statement, 0).call();
    }
}
