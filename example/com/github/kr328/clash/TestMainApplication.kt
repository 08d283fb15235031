/*
 * Swaps in a test application object under Robolectric. Before the real startup runs, it points
 * the package source path at a zip built by apk in the cache directory. It also registers the
 * binder of a locally created RemoteService, so the bindService call in MainApplication connects
 * to it.
 */
package com.github.kr328.clash

import android.content.Intent
import android.os.Build
import com.github.kr328.clash.service.RemoteService
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * The host's part, used by Robolectric in place of MainApplication: an installed package holding
 * the core library, and the app's own service binder for bindService.
 */
class TestMainApplication : MainApplication() {
    override fun onCreate() {
        applicationInfo.sourceDir = apk("good.apk", Build.SUPPORTED_ABIS[0]).path

        val intent = Intent(this, RemoteService::class.java)
        val binder = Robolectric.buildService(RemoteService::class.java, intent).create().get().onBind(intent)
        shadowOf(this).setComponentNameAndServiceForBindService(intent.component, binder)

        // This call comes last because MainApplication.onCreate calls bindService, which needs the
        // binder and source path set above.
        super.onCreate()
    }

    /** A package holding an empty lib/<abi>/libclash.so. */
    fun apk(name: String, abi: String): File = File(cacheDir, name).apply {
        ZipOutputStream(outputStream()).use { it.putNextEntry(ZipEntry("lib/$abi/libclash.so")) }
    }
}
