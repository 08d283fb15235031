/*
 * Robolectric tests of Remote.launch and of the service connection's crash detection. launch
 * compares the package's lastUpdateTime with AppStore.updatedAt. A sound package has its time
 * recorded and nothing is started. A broken one starts ApkBrokenActivity on every launch, finishes
 * the open one, and keeps the old time so the check repeats. A disconnect within
 * TOGGLE_CRASHED_INTERVAL of the previous one counts as a crash and also finishes the activity.
 */
package com.github.kr328.clash.remote

import android.content.ComponentName
import com.github.kr328.clash.ApkBrokenActivity
import com.github.kr328.clash.TestMainApplication
import com.github.kr328.clash.service.RemoteService
import com.github.kr328.clash.store.AppStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RemoteTest {
    private val app = RuntimeEnvironment.getApplication() as TestMainApplication
    private val store = AppStore(app)
    /**
     * This is the shadow's live record of the app's own package, so changing lastUpdateTime here
     * changes what the app reads.
     */
    private val packageInfo = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)

    // The launch the app queued at start stays queued: these tests never idle the main looper.

    @Test
    fun launchRemembersGoodPackage() {
        runBlocking { Remote.launch() }

        assertEquals(packageInfo.lastUpdateTime, store.updatedAt)
        // nextStartedActivity takes the next started intent off Robolectric's queue, so null means
        // launch started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun brokenPackageClosesActivitiesAndIsCheckedAgain() {
        runBlocking { Remote.launch() }
        val activity = Robolectric.buildActivity(ApkBrokenActivity::class.java).create().get()
        // An update to a broken package.
        packageInfo.lastUpdateTime += 1
        // A newer update time makes launch check the package again, and sourceDir now names a file
        // the check rejects.
        app.applicationInfo.sourceDir = app.apk("broken.apk", "none").path

        // Both launches start ApkBrokenActivity, because a rejected package's time is not recorded
        // and so the check runs again.
        repeat(2) {
            runBlocking { Remote.launch() }
            assertEquals(ApkBrokenActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
        assertTrue(activity.isFinishing)
        // updatedAt still holds the time from the first, sound launch.
        assertEquals(packageInfo.lastUpdateTime - 1, store.updatedAt)
    }

    @Test
    fun twoDisconnectsWithinTenSecondsAreACrash() {
        val activity = Robolectric.buildActivity(ApkBrokenActivity::class.java).create().get()
        // The same connection object receives all three disconnects.
        val connection = Remote.service.connection
        val name = ComponentName(app, RemoteService::class.java)

        // The first disconnect only records its time.
        connection.onServiceDisconnected(name)
        // Move the last disconnect back past the window.
        connection.javaClass.getDeclaredField("lastCrashed").apply { isAccessible = true }
            .setLong(connection, System.currentTimeMillis() - Service.TOGGLE_CRASHED_INTERVAL - 1000)
        // lastCrashed was moved more than TOGGLE_CRASHED_INTERVAL into the past, so this
        // disconnect starts a new window instead of counting as a crash. The reflection fails if
        // that field is renamed.
        connection.onServiceDisconnected(name)
        assertFalse(activity.isFinishing)

        // This disconnect follows the previous one within the interval, so it counts as a crash.
        connection.onServiceDisconnected(name)
        assertTrue(activity.isFinishing)
    }
}
