package com.github.kr328.clash.service.data;

import androidx.room.RoomDatabase;

import java.util.UUID;

/**
 * The `imported` table in Room's generated shape; blocking like PendingDao_Impl.
 */
public final class ImportedDao_Impl {
    final RoomDatabase __db;
    final PendingDao_Impl$1 __insertionAdapterOfImported;
    final PendingDao_Impl$2 __updateAdapterOfImported;
    final PendingDao_Impl$3 __preparedStmtOfRemove;

    public ImportedDao_Impl(Database_Impl __db) {
        this.__db = __db;
        this.__insertionAdapterOfImported = new PendingDao_Impl$1(this, __db, 1);
        this.__updateAdapterOfImported = new PendingDao_Impl$2(this, __db, 1);
        this.__preparedStmtOfRemove = new PendingDao_Impl$3(__db, 1);
    }

    @SuppressWarnings("unchecked")
    public void insert(Imported imported) {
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
        new PendingDao_Impl$6(this, 1, uuid).call();
    }

    /**
     * The imported row, read as a Pending by the pending reader: both tables have the same columns.
     */
    public Pending queryByUUID(UUID uuid) {
        return ((Database_Impl) __db).pendingDao().query("SELECT * FROM imported WHERE uuid = ?", uuid);
    }
}
