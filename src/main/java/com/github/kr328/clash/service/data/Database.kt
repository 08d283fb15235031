/*
 * Declares the three table accessors and opens the database file named profiles. Each call to open
 * builds a new Room instance.
 */
package com.github.kr328.clash.service.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * The profile store; Room builds Database_Impl for it.
 */
abstract class Database : RoomDatabase() {
    abstract fun pendingDao(): PendingDao_Impl
    abstract fun importedDao(): ImportedDao_Impl
    abstract fun selectionDao(): SelectionDao_Impl

    companion object {
        fun open(context: Context): Database =
            Room.databaseBuilder(context, Database::class.java, "profiles").build()
    }
}
