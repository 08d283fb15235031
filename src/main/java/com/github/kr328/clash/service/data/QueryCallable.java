/*
 * Runs one prepared read on the caller's thread and turns its cursor into a result whose shape
 * depends on classId. Every case opens the cursor from the owner's database and reads it. Then, in
 * finally, it closes the cursor and releases the RoomSQLiteQuery back to Room's pool, even when
 * reading throws. So the query object must not be used after call returns.
 */
package com.github.kr328.clash.service.data;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import com.github.kr328.clash.service.model.Profile;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Read callables over the owner's database. classId 0 loads one Pending, 1 turns the first column
 * of the first row into a Boolean, and any other id lists UUIDs taken from the first column.
 */
public final class QueryCallable implements Callable {
    /**
     * Chosen at construction and fixed; it alone decides how the cursor is read and what type call
     * returns.
     */
    public final int classId;
    public final PendingDao_Impl owner;
    public final RoomSQLiteQuery sqlQuery;

    public QueryCallable(PendingDao_Impl owner, RoomSQLiteQuery sqlQuery, int classId) {
        this.classId = classId;
        this.owner = owner;
        this.sqlQuery = sqlQuery;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        switch (this.classId) {
            case 0:
                RoomDatabase database_Impl = this.owner.__db;
                RoomSQLiteQuery roomSQLiteQuery = this.sqlQuery;
                Cursor query = database_Impl.query(roomSQLiteQuery);
                try {
                    // Column indexes are resolved by name once, before any row is read, so the
                    // select's column order does not matter here.
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "uuid");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "name");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "type");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "source");
                    int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "interval");
                    int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "upload");
                    int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "download");
                    int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "total");
                    int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "expire");
                    int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "createdAt");
                    Pending pending = null;
                    // Only the first row is read; an empty result returns null rather than
                    // throwing.
                    if (query.moveToFirst()) {
                        // name and source pass through as read. In tables built by Database_Impl
                        // those columns are NOT NULL, so they never arrive as null there.
                        UUID fromString = UUID.fromString(query.isNull(columnIndexOrThrow) ? null : query.getString(columnIndexOrThrow));
                        String string = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        // type holds an enum constant name; valueOf throws on a name that no
                        // longer exists, and on NULL.
                        Profile.Type valueOf = Profile.Type.valueOf(query.isNull(columnIndexOrThrow3) ? null : query.getString(columnIndexOrThrow3));
                        String string2 = query.isNull(columnIndexOrThrow4) ? null : query.getString(columnIndexOrThrow4);
                        // Arguments follow the constructor order of Pending, which is also the
                        // table's column order. The five counters and createdAt are read with
                        // getLong.
                        pending = new Pending(fromString, string, valueOf, string2, query.getLong(columnIndexOrThrow5), query.getLong(columnIndexOrThrow6), query.getLong(columnIndexOrThrow7), query.getLong(columnIndexOrThrow8), query.getLong(columnIndexOrThrow9), query.getLong(columnIndexOrThrow10));
                    }
                    return pending;
                } finally {
                    query.close();
                    // Releasing returns the query to Room's shared pool, so it must happen on
                    // every path, including a failed parse.
                    roomSQLiteQuery.release();
                }
            case 1:
                RoomDatabase database_Impl2 = this.owner.__db;
                RoomSQLiteQuery roomSQLiteQuery2 = this.sqlQuery;
                // Only column 0 of the first row is read; any other columns or rows are ignored.
                Cursor query2 = database_Impl2.query(roomSQLiteQuery2);
                try {
                    // An empty result gives false; otherwise any nonzero integer is true. For
                    // example, 3 gives true and 0 gives false.
                    return Boolean.valueOf(query2.moveToFirst() ? query2.getInt(0) != 0 : false);
                } finally {
                    query2.close();
                    roomSQLiteQuery2.release();
                }
            default:
                RoomDatabase database_Impl3 = this.owner.__db;
                RoomSQLiteQuery roomSQLiteQuery3 = this.sqlQuery;
                Cursor query3 = database_Impl3.query(roomSQLiteQuery3);
                try {
                    // getCount sizes the list up front. moveToNext starts before the first row, so
                    // it visits every row, and an empty result gives an empty list, not null.
                    ArrayList arrayList = new ArrayList(query3.getCount());
                    while (query3.moveToNext()) {
                        // Reads column 0 by position, so the query must select the uuid first; a
                        // NULL value throws in UUID.fromString.
                        arrayList.add(UUID.fromString(query3.isNull(0) ? null : query3.getString(0)));
                    }
                    return arrayList;
                } finally {
                    query3.close();
                    roomSQLiteQuery3.release();
                }
        }
    }
}
