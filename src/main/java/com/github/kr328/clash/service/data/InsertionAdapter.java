/*
 * Turns a row object into an INSERT for whichever of the three tables its id names. createQuery
 * gives the SQL, with ten placeholders or three, and bind fills them from the object's fields.
 * EntityInsertionAdapter prepares its statement from createQuery and calls bind for each inserted
 * object. So an adapter's id and the type of the object passed to it must always agree, or the
 * cast in bind fails.
 */
package com.github.kr328.clash.service.data;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * One insert adapter serves several tables, chosen by classId: 0 writes `pending`, 1 writes
 * `imported`, and any other id writes `selections`.
 */
public final class InsertionAdapter extends EntityInsertionAdapter {
    /**
     * Fixed at construction: PendingDao_Impl passes 0 and ImportedDao_Impl passes 1.
     */
    public final int classId;
    public final Object owner;

    public InsertionAdapter(Object owner, Database_Impl database, int classId) {
        super(database);
        this.classId = classId;
        this.owner = owner;
    }

    /**
     * Fills the placeholders in the same order as the column list in createQuery, starting at
     * index 1. Id 0 casts obj to Pending, 1 to Imported and any other id to Selection, so callers
     * must pass an object of that type.
     */
    public void bind(SupportSQLiteStatement frameworkSQLiteStatement, Object obj) {
        // The id, not the runtime class of obj, decides the cast. A mismatch throws
        // ClassCastException before anything is bound.
        switch (this.classId) {
            case 0:
                Pending pending = (Pending) obj;
                // The uuid is bound through toString, so a null uuid throws here instead of
                // binding NULL.
                frameworkSQLiteStatement.bindString(1, pending.uuid.toString());
                String str = pending.name;
                // A null here binds NULL, which the NOT NULL column rejects, so the insert throws
                // at the database.
                if (str == null) {
                    frameworkSQLiteStatement.bindNull(2);
                } else {
                    frameworkSQLiteStatement.bindString(2, str);
                }
                // The enum constant's name is stored, so renaming a Profile.Type constant makes
                // existing rows unreadable through valueOf.
                String name = pending.type.name();
                if (name == null) {
                    frameworkSQLiteStatement.bindNull(3);
                } else {
                    frameworkSQLiteStatement.bindString(3, name);
                }
                String str2 = pending.source;
                if (str2 == null) {
                    frameworkSQLiteStatement.bindNull(4);
                } else {
                    frameworkSQLiteStatement.bindString(4, str2);
                }
                // Columns 5 to 10 go through bindLong, so these columns never receive NULL.
                frameworkSQLiteStatement.bindLong(5, pending.interval);
                frameworkSQLiteStatement.bindLong(6, pending.upload);
                frameworkSQLiteStatement.bindLong(7, pending.download);
                frameworkSQLiteStatement.bindLong(8, pending.total);
                frameworkSQLiteStatement.bindLong(9, pending.expire);
                frameworkSQLiteStatement.bindLong(10, pending.createdAt);
                return;
            case 1:
                // Same column order and the same null handling as the pending case, because both
                // tables share one schema.
                Imported imported = (Imported) obj;
                frameworkSQLiteStatement.bindString(1, imported.uuid.toString());
                String str3 = imported.name;
                if (str3 == null) {
                    frameworkSQLiteStatement.bindNull(2);
                } else {
                    frameworkSQLiteStatement.bindString(2, str3);
                }
                // The stored constant name is what QueryCallable later passes to
                // Profile.Type.valueOf.
                String name2 = imported.type.name();
                if (name2 == null) {
                    frameworkSQLiteStatement.bindNull(3);
                } else {
                    frameworkSQLiteStatement.bindString(3, name2);
                }
                String str4 = imported.source;
                if (str4 == null) {
                    frameworkSQLiteStatement.bindNull(4);
                } else {
                    frameworkSQLiteStatement.bindString(4, str4);
                }
                frameworkSQLiteStatement.bindLong(5, imported.interval);
                frameworkSQLiteStatement.bindLong(6, imported.upload);
                frameworkSQLiteStatement.bindLong(7, imported.download);
                frameworkSQLiteStatement.bindLong(8, imported.total);
                frameworkSQLiteStatement.bindLong(9, imported.expire);
                frameworkSQLiteStatement.bindLong(10, imported.createdAt);
                return;
            default:
                // Unlike the cases above, proxy and selected have no null branch. The three values
                // are bound in the column order uuid, proxy, selected.
                Selection selection = (Selection) obj;
                frameworkSQLiteStatement.bindString(1, selection.uuid.toString());
                frameworkSQLiteStatement.bindString(2, selection.proxy);
                frameworkSQLiteStatement.bindString(3, selection.selected);
                return;
        }
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        switch (this.classId) {
            case 0:
                // OR REPLACE deletes any existing row that conflicts on a unique constraint before
                // inserting, so re-inserting a known pending entry overwrites it.
                return "INSERT OR REPLACE INTO `pending` (`uuid`,`name`,`type`,`source`,`interval`,`upload`,`download`,`total`,`expire`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            case 1:
                // OR ABORT makes a conflicting imported insert throw instead of overwriting the
                // existing row.
                return "INSERT OR ABORT INTO `imported` (`uuid`,`name`,`type`,`source`,`interval`,`upload`,`download`,`total`,`expire`,`createdAt`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            default:
                // OR REPLACE on the key of uuid and proxy means a new choice for a group replaces
                // that profile's earlier choice. For example, saving (u, Proxy, A) and then (u,
                // Proxy, B) leaves only the row with B.
                return "INSERT OR REPLACE INTO `selections` (`uuid`,`proxy`,`selected`) VALUES (?,?,?)";
        }
    }
}
