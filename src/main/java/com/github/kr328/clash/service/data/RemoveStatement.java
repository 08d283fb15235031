/*
 * Room compiles the SQL from createQuery into one statement and reuses it on each acquire, so the
 * caller binds only the uuid text at position 1. The table is fixed when the object is built.
 */
package com.github.kr328.clash.service.data;

import androidx.room.SharedSQLiteStatement;

/**
 * The delete statement by uuid: classId 0 deletes from `pending`, any other id from `imported`.
 */
public final class RemoveStatement extends SharedSQLiteStatement {
    public final int classId;

    public RemoveStatement(Database_Impl database, int classId) {
        super(database);
        this.classId = classId;
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        switch (this.classId) {
            case 0:
                return "DELETE FROM pending WHERE uuid = ?";
            default:
                return "DELETE FROM imported WHERE uuid = ?";
        }
    }
}
