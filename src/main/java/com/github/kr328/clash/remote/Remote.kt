/*
 * Holds process-wide Broadcasts and Service instances built on the global application. It also
 * checks, once per installed package update, that the APKs hold a libclash.so for an ABI the
 * device supports. When that check fails, every recorded activity is finished and a broken-APK
 * screen is opened. When it passes, the update time is stored so the check is skipped until the
 * package changes again.
 */
package com.github.kr328.clash.remote

import android.content.Intent
import android.os.Build
import com.github.kr328.clash.ApkBrokenActivity
import com.github.kr328.clash.common.Global
import com.github.kr328.clash.store.AppStore
import com.github.kr328.clash.util.ApplicationObserver
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.withContext
import java.io.File
import java.util.zip.ZipFile

object Remote {
    val broadcasts: Broadcasts = Broadcasts(Global.application)

    /**
     * Runs when Service decides the remote service is crash-looping, and finishes every activity
     * ApplicationObserver has recorded as created.
     */
    val service: Service = Service(Global.application) {
        ApplicationObserver.createdActivities.forEach { it.finish() }
    }

    private val events = Channel<Unit>(Channel.CONFLATED)

    suspend fun launch() {
        // Package manager queries and zip reads block, so the whole check runs on the IO
        // dispatcher.
        withContext(Dispatchers.IO) {
            val context = Global.application

            val store = AppStore(context)

            // This timestamp changes whenever the package is installed or updated, so it keys the
            // stored result to the installed build.
            val updatedAt = context.packageManager.getPackageInfo(context.packageName, 0).lastUpdateTime

            // Verify the native library once per installed package version
            if (store.updatedAt != updatedAt) {
                val success = try {
                    val apksPaths = context.applicationInfo.run {
                        // The base APK and any split APKs are scanned.
                        arrayOf(sourceDir) + splitSourceDirs.orEmpty()
                    }

                    // Matches entries such as lib/arm64-v8a/libclash.so and captures the ABI
                    // directory name in group 1.
                    val pattern = Regex("lib/(\\S+)/libclash.so")
                    val abis = Build.SUPPORTED_ABIS.toSet()

                    val libs = apksPaths
                        .asSequence()
                        .filter { File(it).isFile }
                        .flatMap { ZipFile(it).use { zip -> zip.entries().toList() } }
                        .mapNotNull { entry -> pattern.matchEntire(entry.name) }
                        .mapNotNull { matches -> matches.groups[1]?.value }
                        .toSet()

                    // Passes when at least one device ABI has the library, e.g. device {arm64-v8a,
                    // armeabi-v7a} and libs {arm64-v8a} give true.
                    abis.intersect(libs).isNotEmpty()
                } catch (e: Exception) {
                    // Any error while reading the APKs counts as a broken install.
                    false
                }

                if (!success) {
                    ApplicationObserver.createdActivities.forEach { it.finish() }
                    context.startActivity(
                        Intent(context, ApkBrokenActivity::class.java)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                } else {
                    // Stored only on success, so a failed check runs again on the next launch.
                    store.updatedAt = updatedAt
                }
            }
        }
    }
}
