/*
 * Performs a single Pending write for PendingDao_Impl as a Callable, so whatever runs it decides
 * the thread. Both branches keep one order: open the owner's transaction, acquire the adapter's
 * shared statement, bind, execute, release, mark success and end the transaction. call() returns
 * Unit.INSTANCE when the write succeeds, and after a failure it rethrows once the transaction has
 * been rolled back.
 */
package com.github.kr328.clash.service.data;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Runs one write of a Pending inside a transaction. classId 0 inserts through the insert adapter,
 * and any other id updates through the update adapter.
 */
public final class WriteCallable implements Callable {
    /**
     * Fixed when the object is built; it chooses the branch that call() takes.
     */
    public final int classId;
    public final PendingDao_Impl owner;
    public final Pending pending;

    public WriteCallable(PendingDao_Impl owner, Pending pending, int classId) {
        this.classId = classId;
        this.owner = owner;
        this.pending = pending;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.classId) {
            case 0:
                PendingDao_Impl pendingDao_Impl = this.owner;
                RoomDatabase database_Impl = pendingDao_Impl.__db;
                // The transaction is opened before the statement is acquired.
                // endTransaction runs in finally and commits only if
                // setTransactionSuccessful was reached; otherwise the work is rolled back.
                database_Impl.beginTransaction();
                try {
                    InsertionAdapter insertionAdapter = pendingDao_Impl.__insertionAdapterOfPending;
                    Pending pending = this.pending;
                    SupportSQLiteStatement acquire = insertionAdapter.acquire();
                    try {
                        insertionAdapter.bind(acquire, pending);
                        // The new row id that executeInsert returns is not used.
                        acquire.executeInsert();
                        // The statement is released on both the success path and the failure path,
                        // so the shared adapter statement is never left held.
                        insertionAdapter.release(acquire);
                        database_Impl.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } catch (Throwable th) {
                        // Releasing before the rethrow lets the next write acquire the statement
                        // again. Because setTransactionSuccessful was skipped, endTransaction then
                        // rolls the write back.
                        insertionAdapter.release(acquire);
                        throw th;
                    }
                } finally {
                    database_Impl.endTransaction();
                }
            // Any classId other than 0 updates an existing row instead of inserting a new one.
            default:
                PendingDao_Impl pendingDao_Impl2 = this.owner;
                RoomDatabase database_Impl2 = pendingDao_Impl2.__db;
                database_Impl2.beginTransaction();
                try {
                    // This adapter must have been built with id 0. UpdateAdapter casts to Imported
                    // for any other id, so binding this Pending would throw ClassCastException and
                    // roll the write back.
                    UpdateAdapter updateAdapter = pendingDao_Impl2.__updateAdapterOfPending;
                    Pending pending2 = this.pending;
                    SupportSQLiteStatement acquire2 = updateAdapter.acquire();
                    try {
                        updateAdapter.bind(acquire2, pending2);
                        // The affected-row count is discarded, so updating a uuid with no row
                        // still returns Unit.
                        acquire2.executeUpdateDelete();
                        updateAdapter.release(acquire2);
                        database_Impl2.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } catch (Throwable th2) {
                        updateAdapter.release(acquire2);
                        throw th2;
                    }
                } finally {
                    database_Impl2.endTransaction();
                }
        }
    }
}
