/*
 * Builds and fills the UPDATE statement that writes a whole profile row back by uuid, for either
 * the pending table or the imported table. Room's adapter base compiles the SQL from createQuery
 * once and hands that statement out through acquire. A caller such as WriteCallable binds an
 * entity with bind, executes the statement and releases it. classId chooses both the SQL and the
 * cast inside bind, so the bind positions must follow the SET column list in the same order. An
 * adapter must also only be given the entity type that its id expects.
 */
package com.github.kr328.clash.service.data;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.UUID;

/**
 * One update adapter shared by two tables: classId 0 updates `pending` with REPLACE conflict
 * handling, and any other id updates `imported` with ABORT.
 */
public final class UpdateAdapter extends EntityDeletionOrUpdateAdapter {
    /**
     * Fixed at construction. Giving an adapter built with id 0 an Imported, or any other adapter a
     * Pending, fails with ClassCastException inside bind before anything is executed.
     */
    public final int classId;
    public final Object owner;

    public UpdateAdapter(Object owner, Database_Impl database, int classId) {
        super(database);
        this.classId = classId;
        this.owner = owner;
    }

    /**
     * Binds eleven placeholders. Positions 1 to 10 are the new column values and position 11 is
     * the WHERE key. Only id 0 treats obj as Pending; every other id needs an Imported.
     */
    public final void bind(SupportSQLiteStatement frameworkSQLiteStatement, Object obj) {
        switch (this.classId) {
            case 0:
                Pending pending = (Pending) obj;
                UUID uuid = pending.uuid;
                frameworkSQLiteStatement.bindString(1, uuid.toString());
                String str = pending.name;
                // A nullable text field gets bindNull instead of a string, so a missing name or
                // source is stored as SQL NULL.
                if (str == null) {
                    frameworkSQLiteStatement.bindNull(2);
                } else {
                    frameworkSQLiteStatement.bindString(2, str);
                }
                // name() is the enum constant's name, so the type column holds that text rather
                // than an ordinal, and reordering the enum's constants leaves stored rows
                // readable.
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
                // Positions 5 to 10 must follow the SET order interval, upload, download, total,
                // expire, createdAt. Swapping two binds would silently store values in the wrong
                // columns.
                frameworkSQLiteStatement.bindLong(5, pending.interval);
                frameworkSQLiteStatement.bindLong(6, pending.upload);
                frameworkSQLiteStatement.bindLong(7, pending.download);
                frameworkSQLiteStatement.bindLong(8, pending.total);
                frameworkSQLiteStatement.bindLong(9, pending.expire);
                frameworkSQLiteStatement.bindLong(10, pending.createdAt);
                // The WHERE key is the same uuid that is written to column 1. The update therefore
                // only matches the row with that uuid and can never move a row to a new uuid. For
                // example, an object with uuid A changes only row A, and if no row A exists,
                // nothing changes.
                frameworkSQLiteStatement.bindString(11, uuid.toString());
                return;
            default:
                // This branch mirrors the pending one field for field. A column change must be
                // made in both branches and in both queries of createQuery.
                Imported imported = (Imported) obj;
                UUID uuid2 = imported.uuid;
                frameworkSQLiteStatement.bindString(1, uuid2.toString());
                String str3 = imported.name;
                if (str3 == null) {
                    frameworkSQLiteStatement.bindNull(2);
                } else {
                    frameworkSQLiteStatement.bindString(2, str3);
                }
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
                frameworkSQLiteStatement.bindString(11, uuid2.toString());
                return;
        }
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        // This switch must agree with the one in bind: the same id has to pick both the table and
        // the entity cast.
        switch (this.classId) {
            case 0:
                // UPDATE OR REPLACE removes any other row that the new values would clash with on
                // a unique constraint, and then applies the update.
                return "UPDATE OR REPLACE `pending` SET `uuid` = ?,`name` = ?,`type` = ?,`source` = ?,`interval` = ?,`upload` = ?,`download` = ?,`total` = ?,`expire` = ?,`createdAt` = ? WHERE `uuid` = ?";
            default:
                // OR ABORT rolls back this statement and throws when the new values break a
                // constraint.
                return "UPDATE OR ABORT `imported` SET `uuid` = ?,`name` = ?,`type` = ?,`source` = ?,`interval` = ?,`upload` = ?,`download` = ?,`total` = ?,`expire` = ?,`createdAt` = ? WHERE `uuid` = ?";
        }
    }
}
