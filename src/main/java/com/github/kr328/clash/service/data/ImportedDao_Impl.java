/*
 * Writes the imported table through the shared insert, update and delete helpers with id 1, and
 * reads it through the pending reader.
 */
package com.github.kr328.clash.service.data;

import androidx.room.RoomDatabase;

import java.util.UUID;

/**
 * The `imported` table in Room's generated shape; blocking like PendingDao_Impl.
 */
public final class ImportedDao_Impl {
    final RoomDatabase __db;
    final InsertionAdapter __insertionAdapterOfImported;
    final UpdateAdapter __updateAdapterOfImported;
    final RemoveStatement __preparedStmtOfRemove;

    public ImportedDao_Impl(Database_Impl __db) {
        this.__db = __db;
        // Id 1 selects the imported statements in each shared helper.
        this.__insertionAdapterOfImported = new InsertionAdapter(this, __db, 1);
        this.__updateAdapterOfImported = new UpdateAdapter(this, __db, 1);
        this.__preparedStmtOfRemove = new RemoveStatement(__db, 1);
    }

    @SuppressWarnings("unchecked")
    public void insert(Imported imported) {
        // Each write runs in its own transaction, so a failed write leaves the table unchanged. An
        // insert aborts when the uuid already exists.
        __db.beginTransaction();
        try {
            __insertionAdapterOfImported.insert(imported);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @SuppressWarnings("unchecked")
    public void update(Imported imported) {
        __db.beginTransaction();
        try {
            __updateAdapterOfImported.handle(imported);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    public void remove(UUID uuid) {
        // Runs in place on the calling thread, like the other calls here.
        new RemoveOrQueryCallable(this, 1, uuid).call();
    }

    /**
     * The imported row, read as a Pending by the pending reader: both tables have the same columns.
     */
    public Pending queryByUUID(UUID uuid) {
        // The cast holds because the constructor only accepts a Database_Impl. pendingDao returns
        // that database's cached accessor.
        return ((Database_Impl) __db).pendingDao().query("SELECT * FROM imported WHERE uuid = ?", uuid);
    }
}
