package com.github.kr328.clash.idfly.data

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IdFlySessionStoreTest {
    @Test
    fun deviceUuidIsReused() {
        val store = IdFlySessionStore(RuntimeEnvironment.getApplication())
        val first = store.ensureDeviceUuid()
        assertEquals(first, store.ensureDeviceUuid())
    }
}
