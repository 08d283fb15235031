/*
 * Writes and reads the proxy chosen in each group of a profile. setSelected writes one Selection
 * through the insert adapter built with id 2. querySelections builds a one-argument query and runs
 * it at once by calling call() on the caller's own thread, so it blocks until the rows return.
 */
package com.github.kr328.clash.service.data;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.List;
import java.util.UUID;

/**
 * The `selections` table in Room's generated shape; blocking like PendingDao_Impl.
 */
public final class SelectionDao_Impl {
    final RoomDatabase __db;
    final InsertionAdapter __insertionAdapterOfSelection;

    public SelectionDao_Impl(Database_Impl __db) {
        this.__db = __db;
        this.__insertionAdapterOfSelection = new InsertionAdapter(this, __db, 2);
    }

    @SuppressWarnings("unchecked")
    public void setSelected(Selection selection) {
        // The insert commits only if it returns without throwing; otherwise endTransaction rolls
        // it back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfSelection.insert(selection);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @SuppressWarnings("unchecked")
    public List<Selection> querySelections(UUID uuid) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM selections WHERE uuid = ?", 1);
        _statement.bindString(1, uuid.toString());
        return (List<Selection>) new RemoveOrQueryCallable(this, 2, _statement).call();
    }
}
