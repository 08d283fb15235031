/*
 * Robolectric tests of IdFlySessionStore's SharedPreferences state, written directly through
 * store.preferences. The device UUID is made once and is remade when blank. clearLogin drops only
 * the token unless it is also asked to drop the profile.
 */
package com.github.kr328.clash.idfly.data

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IdFlySessionStoreTest {
    private val store = IdFlySessionStore(RuntimeEnvironment.getApplication())

    @Test
    fun deviceUuidIsCreatedOnceAndReused() {
        val first = store.ensureDeviceUuid()
        assertEquals(first, store.ensureDeviceUuid())
        // A stored value of a single space counts as missing and is replaced with a new UUID.
        store.preferences.edit().putString("device_uuid", " ").apply()
        assertNotEquals(" ", store.ensureDeviceUuid())
    }

    @Test
    fun clearLoginKeepsEmailAndDeviceAndDropsProfileOnlyWhenAsked() {
        val device = store.ensureDeviceUuid()
        store.preferences.edit().putString("email", "a@b.c").putString("token", "t").putString("profile_uuid", "p").apply()
        store.clearLogin()
        // The session's fields are, in order: email, token, device UUID and profile UUID.
        assertEquals(IdFlySession("a@b.c", null, device, "p"), store.snapshot())
        store.clearLogin(clearProfile = true)
        assertEquals(IdFlySession("a@b.c", null, device, null), store.snapshot())
    }
}
