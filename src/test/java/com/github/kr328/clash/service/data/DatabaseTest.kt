/*
 * Robolectric tests of the profile Database's three DAOs, each run on Dispatchers.IO against a
 * database opened per test and closed after it. Pending and imported rows round-trip through
 * insert, update, query and remove. Selections keep one choice per profile and group.
 */
package com.github.kr328.clash.service.data

import com.github.kr328.clash.service.model.Profile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    private val database = Database.open(RuntimeEnvironment.getApplication())
    private val uuid = UUID.randomUUID()
    /**
     * The arguments follow the Imported order below: UUID, name, type, source, interval, upload,
     * download, total, expire and createdAt. The numbers 0 to 5 keep every numeric column
     * distinct.
     */
    private val row = Pending(uuid, "a", Profile.Type.File, "", 0, 1, 2, 3, 4, 5)

    @After
    fun close() = database.close()

    @Test
    fun pendingRows() = runBlocking(Dispatchers.IO) {
        val dao = database.pendingDao()
        dao.insert(row)
        // The update finds the row by its UUID and replaces its name and interval.
        dao.update(row.copy(name = "b", interval = 60))
        assertEquals(row.copy(name = "b", interval = 60), dao.queryByUUID(uuid))

        dao.remove(uuid)
        // queryByUUID gives null once the row is removed.
        assertNull(dao.queryByUUID(uuid))
    }

    @Test
    fun importedRows() = runBlocking(Dispatchers.IO) {
        val dao = database.importedDao()
        // Imported is built from the same field values as row.
        val imported = row.run { Imported(uuid, name, type, source, interval, upload, download, total, expire, createdAt) }
        dao.insert(imported)
        dao.update(imported.copy(name = "c"))
        assertEquals(row.copy(name = "c"), dao.queryByUUID(uuid))

        dao.remove(uuid)
        assertNull(dao.queryByUUID(uuid))
    }

    @Test
    fun selectionsKeepOneChoicePerGroup() = runBlocking(Dispatchers.IO) {
        val dao = database.selectionDao()
        dao.setSelected(Selection(uuid, "Proxy", "a"))
        // A second choice for the same profile and group replaces the first.
        dao.setSelected(Selection(uuid, "Proxy", "b"))
        // A choice for another profile with the same group name stays out of this profile's
        // results.
        dao.setSelected(Selection(UUID.randomUUID(), "Proxy", "c"))

        assertEquals(listOf(Selection(uuid, "Proxy", "b")), dao.querySelections(uuid))
    }
}
