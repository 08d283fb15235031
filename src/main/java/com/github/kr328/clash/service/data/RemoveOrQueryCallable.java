/*
 * Carries one delete or one read and runs it at once on the caller's thread. The owner supplies
 * the database and, for the deletes, the reusable delete statement. What argument holds depends on
 * classId: a UUID for the two deletes, and a RoomSQLiteQuery for the selection read. A wrong type
 * throws ClassCastException in call. The deletes return Unit.INSTANCE so Kotlin callers see Unit,
 * and the read returns a list of Selection.
 */
package com.github.kr328.clash.service.data;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * classId 0 deletes a pending row and 1 deletes an imported row by uuid, using a delete statement
 * held by the owner. Any other id reads every selection row through a prepared query.
 */
public final class RemoveOrQueryCallable implements Callable {
    /**
     * Also fixes the owner's type: 0 expects a PendingDao_Impl, 1 an ImportedDao_Impl, and any
     * other id a SelectionDao_Impl.
     */
    public final int classId;
    public final Object owner;
    public final Object argument;

    public RemoveOrQueryCallable(Object owner, int classId, Object argument) {
        this.classId = classId;
        this.owner = owner;
        this.argument = argument;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.classId) {
            case 0:
                PendingDao_Impl pendingDao_Impl = (PendingDao_Impl) this.owner;
                RemoveStatement removeStatement = pendingDao_Impl.__preparedStmtOfRemove;
                // Every acquire is matched by the release in finally, so the owner's statement is
                // handed back after each remove.
                SupportSQLiteStatement acquire = removeStatement.acquire();
                // The uuid is bound before the transaction opens; argument must be a UUID for ids
                // 0 and 1.
                acquire.bindString(1, ((UUID) this.argument).toString());
                RoomDatabase database_Impl = pendingDao_Impl.__db;
                // If executeUpdateDelete throws, setTransactionSuccessful is skipped and
                // endTransaction rolls the delete back.
                database_Impl.beginTransaction();
                try {
                    acquire.executeUpdateDelete();
                    database_Impl.setTransactionSuccessful();
                    // Returning from inside try still runs finally, so the transaction has ended
                    // before the value reaches the caller.
                    return Unit.INSTANCE;
                } finally {
                    database_Impl.endTransaction();
                    // The transaction ends before the statement is released, on both success and
                    // failure.
                    removeStatement.release(acquire);
                }
            case 1:
                ImportedDao_Impl importedDao_Impl = (ImportedDao_Impl) this.owner;
                RemoveStatement removeStatement2 = importedDao_Impl.__preparedStmtOfRemove;
                SupportSQLiteStatement acquire2 = removeStatement2.acquire();
                acquire2.bindString(1, ((UUID) this.argument).toString());
                RoomDatabase database_Impl2 = importedDao_Impl.__db;
                database_Impl2.beginTransaction();
                try {
                    // The deleted-row count is ignored, so deleting a uuid that has no row is not
                    // an error.
                    acquire2.executeUpdateDelete();
                    database_Impl2.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database_Impl2.endTransaction();
                    removeStatement2.release(acquire2);
                }
            default:
                RoomDatabase database_Impl3 = ((SelectionDao_Impl) this.owner).__db;
                // The query's placeholders are bound by whoever built it; this case only runs it
                // and releases it.
                RoomSQLiteQuery roomSQLiteQuery = (RoomSQLiteQuery) this.argument;
                Cursor query = database_Impl3.query(roomSQLiteQuery);
                try {
                    // Columns are looked up by name, so the query may list them in any order but
                    // must include all three.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "uuid");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "proxy");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "selected");
                    // An empty result gives an empty list, not null.
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        // A NULL uuid column passes null to UUID.fromString, which throws; proxy
                        // and selected may come back null.
                        arrayList.add(new Selection(UUID.fromString(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow)), query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2), query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3)));
                    }
                    return arrayList;
                } finally {
                    // The cursor is closed and the query released even when a row fails to parse.
                    query.close();
                    roomSQLiteQuery.release();
                }
        }
    }
}
