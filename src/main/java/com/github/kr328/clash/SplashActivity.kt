/*
 * Shows a splash screen, asks the server for the newest app version, then opens the login or main
 * screen, or holds the user on an update dialog. handleLaunchFlow runs on the main scope, waits
 * out a minimum splash time, and suspends in showUpdateDialog when the remote version is higher.
 * The dialog downloads the APK into the cache and hands it to the system installer. If needed, it
 * first sends the user to the unknown-sources setting, and onResume picks the install up again on
 * return. The pending fields carry this state between the dialog, the download coroutine, onResume
 * and the installer helpers, and clearPendingUpdateState resets them all together.
 */
package com.github.kr328.clash

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.github.kr328.clash.common.log.Log
import com.github.kr328.clash.idfly.data.IdFlyApiClient
import com.github.kr328.clash.idfly.data.IdFlySessionStore
import com.github.kr328.clash.idfly.model.ApiResult
import com.github.kr328.clash.idfly.model.AppInitPayload
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.LinearProgressIndicator
import com.idfly.app.R
import java.io.File
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Coroutines launched here run on the main dispatcher and are all cancelled in onDestroy, which
 * also cancels a suspended update dialog.
 */
class SplashActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    private val sessionStore by lazy { IdFlySessionStore(this) }
    private val apiClient by lazy { IdFlyApiClient(BuildConfig.DEBUG) }
    private val updateHttpClient by lazy { OkHttpClient.Builder().build() }
    /**
     * Set when an install is blocked on the unknown-sources permission, so that onResume retries
     * the install once that permission is granted.
     */
    private var awaitingInstallPermission = false
    /**
     * Last fully downloaded APK, reused by a later tap on the install button so the file is not
     * downloaded again.
     */
    private var pendingInstallFile: File? = null
    /**
     * Copy of the payload's force flag; when true, starting the installer leaves the dialog open
     * and the launch flow suspended.
     */
    private var pendingInstallForceUpdate = false
    private var pendingUpdateDialog: AlertDialog? = null
    private var pendingUpdateProgress: LinearProgressIndicator? = null
    private var pendingUpdateProgressText: TextView? = null
    /**
     * Continuation of the suspended showUpdateDialog; resuming it with true lets handleLaunchFlow
     * go on to the next screen.
     */
    private var pendingUpdateContinuation: CancellableContinuation<Boolean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that it applies to the window being created.
        setTheme(R.style.BootstrapTheme)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        launch {
            handleLaunchFlow()
        }
    }

    override fun onResume() {
        super.onResume()

        // Acts only after prepareInstall sent the user to settings; below Android O no such
        // permission exists, so the check passes at once.
        if (awaitingInstallPermission && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || packageManager.canRequestPackageInstalls())) {
            awaitingInstallPermission = false
            // A remembered file that no longer exists is skipped without any message, leaving the
            // dialog as it was.
            pendingInstallFile?.takeIf { it.exists() }?.let { file ->
                updateProgressUi(
                    pendingUpdateProgress,
                    pendingUpdateProgressText,
                    getString(R.string.id_fly_update_download_ready),
                    100,
                )
                if (launchPackageInstaller(file)) {
                    onInstallerLaunched()
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelling the main scope also cancels the suspended update dialog, through its
        // cancellation handler, and any download job launched in this scope.
        cancel()
        super.onDestroy()
    }

    /**
     * A failed init request, an up-to-date version, a dismissed optional update or a started
     * installer for an optional update all lead on to the next screen. With a forced update
     * nothing resumes the dialog with a result, so the activity stays on it.
     */
    private suspend fun handleLaunchFlow() {
        val started = SystemClock.elapsedRealtime()
        val installedVersion = normalizedAppVersion()
        val deviceUuid = sessionStore.ensureDeviceUuid()
        // Uses the first configured locale on Android N and later and the single locale before
        // that; a null locale gives an empty tag.
        val locale = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale)?.toLanguageTag().orEmpty()

        val result = apiClient.fetchInit(deviceUuid, installedVersion, locale)
        // Keep the splash screen visible for at least 850 ms in total.
        val remaining = 850L - (SystemClock.elapsedRealtime() - started)
        // For example, a request that takes 300 ms leaves a 550 ms delay, and a request slower
        // than 850 ms adds none.
        if (remaining > 0L) delay(remaining)

        val shouldOpenApp = when (result) {
            is ApiResult.Success -> {
                val payload = result.value
                // Updates only when the installed version is strictly older; for example,
                // installed 1.2 against remote 1.2.1 compares 0 with 1 in the third part and gives
                // -1.
                val shouldUpdate = compareVersion(installedVersion, payload.version) < 0
                Log.i(
                    "Update check: currentVersion=$installedVersion remoteVersion=${payload.version} force=${payload.forceUpdate} shouldUpdate=$shouldUpdate",
                )
                if (shouldUpdate) {
                    showUpdateDialog(payload)
                } else {
                    true
                }
            }
            is ApiResult.Failure -> true
        }

        // Also stops if the activity was finished or destroyed while the request or dialog was
        // pending, so no second screen is started.
        if (!shouldOpenApp || isFinishing || isDestroyed) {
            return
        }

        val session = sessionStore.snapshot()
        // A missing or blank token or profile id sends the user to login; the main screen needs
        // both to be present.
        val nextActivity = if (session.token.isNullOrBlank() || session.profileUuid.isNullOrBlank()) {
            LoginActivity::class.java
        } else {
            MainActivity::class.java
        }
        // CLEAR_TOP closes any activities above an existing instance of the target in its task,
        // and finish then removes the splash itself.
        startActivity(
            Intent(this@SplashActivity, nextActivity).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP,
            ),
        )
        finish()
    }

    /**
     * Suspends until the user leaves the update prompt and returns true to open the app. It is
     * resumed by the Later button, by cancelling the optional dialog, or by onInstallerLaunched;
     * none of the shown paths resumes it with false, and cancellation ends it with an exception
     * instead.
     */
    private suspend fun showUpdateDialog(payload: AppInitPayload): Boolean =
        suspendCancellableCoroutine { continuation ->
            val shouldForce = payload.forceUpdate
            val dialogView = LayoutInflater.from(this).inflate(
                R.layout.dialog_update_prompt,
                null,
                false,
            )
            val progressIndicator = dialogView.findViewById<LinearProgressIndicator>(R.id.update_progress)
            val progressText = dialogView.findViewById<TextView>(R.id.update_progress_text)
            val versionChip = dialogView.findViewById<TextView>(R.id.update_version_chip)
            val message = dialogView.findViewById<TextView>(R.id.update_message)
            val forceNotice = dialogView.findViewById<View>(R.id.update_force_notice)
            versionChip.text = getString(R.string.id_fly_update_version_badge, payload.version)
            message.text = getString(
                if (shouldForce) R.string.id_fly_update_force_message else R.string.id_fly_update_message,
                payload.version,
            )
            forceNotice.visibility = if (shouldForce) View.VISIBLE else View.GONE

            val installButton = R.string.id_fly_update_now
            // Shared by the click listener and the cancellation handler, so that a running
            // download is cancelled together with the dialog.
            var downloadJob: Job? = null

            val dialogBuilder = MaterialAlertDialogBuilder(this)
                .setView(dialogView)
                .setPositiveButton(installButton) { _, _ -> }
            if (shouldForce) {
                // A forced update has no Later button and cannot be closed by the back key or by
                // touching outside.
                dialogBuilder.setCancelable(false)
            } else {
                dialogBuilder.setNegativeButton(R.string.id_fly_update_later) { _, _ ->
                    if (continuation.isActive) {
                        // The isActive check keeps the continuation from being resumed twice when
                        // another path has already resumed or cancelled it.
                        continuation.resume(true)
                    }
                    clearPendingUpdateState()
                }
            }

            val dialog = dialogBuilder.create()
            dialog.setCanceledOnTouchOutside(!shouldForce)
            // Stored on the activity so that onResume, prepareInstall and onInstallerLaunched,
            // which cannot see these locals, can reach the dialog and its views.
            pendingInstallForceUpdate = shouldForce
            pendingUpdateContinuation = continuation
            pendingUpdateDialog = dialog
            pendingUpdateProgress = progressIndicator
            pendingUpdateProgressText = progressText
            if (!shouldForce) {
                dialog.setOnCancelListener {
                    if (continuation.isActive) {
                        continuation.resume(true)
                    }
                    clearPendingUpdateState()
                }
            }

            // Runs when the surrounding coroutine is cancelled, for example from onDestroy, and
            // stops the download and closes the dialog.
            continuation.invokeOnCancellation {
                downloadJob?.cancel()
                dialog.dismiss()
                clearPendingUpdateState()
            }

            dialog.show()
            // Replaces the default button handler so the dialog stays open while downloading.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Ignores taps while a download is still running, so only one download runs at a
                // time.
                if (downloadJob?.isActive == true) {
                    return@setOnClickListener
                }

                val cachedFile = pendingInstallFile?.takeIf { it.exists() }
                if (cachedFile != null) {
                    updateProgressUi(progressIndicator, progressText, getString(R.string.id_fly_update_download_ready), 100)
                    if (prepareInstall(cachedFile)) {
                        onInstallerLaunched()
                    }
                    return@setOnClickListener
                }

                val url = payload.apkUrl
                // A blank or unparsable URL shows an error and keeps the dialog open for another
                // tap.
                if (url.isNullOrBlank() || url.toHttpUrlOrNull() == null) {
                    updateProgressUi(progressIndicator, progressText, getString(R.string.id_fly_update_invalid_url), null)
                    return@setOnClickListener
                }

                downloadJob = launch {
                    val preparedFile = withContext(Dispatchers.IO) {
                        // The APK is written to a .download file first and moved into place only
                        // when complete, so a cut-off download never appears as the final file.
                        val outputDir = File(cacheDir, "updates").apply { mkdirs() }
                        val outputFile = File(outputDir, "idfly-${payload.version}.apk")
                        val partialFile = File(outputDir, "idfly-${payload.version}.apk.download")
                        updateProgressUi(progressIndicator, progressText, getString(R.string.id_fly_update_downloading), null)
                        try {
                            val request = Request.Builder()
                                .url(url)
                                .header("version", normalizedAppVersion())
                                .build()
                            // execute blocks, which is why this block runs on the IO dispatcher;
                            // use closes the response on every exit path.
                            updateHttpClient.newCall(request).execute().use { response ->
                                if (!response.isSuccessful) {
                                    // A non-success status yields null, which the code below shows
                                    // as a failed download.
                                    return@use null
                                }

                                val body = response.body ?: return@use null
                                // contentLength is -1 when the size is unknown; then no percentage
                                // is shown and the bar stays indeterminate.
                                val totalBytes = body.contentLength()
                                body.source().inputStream().use { input ->
                                    partialFile.outputStream().use { output ->
                                        val buffer = ByteArray(8 * 1024)
                                        var copied = 0L
                                        var lastProgress = -1

                                        while (true) {
                                            val read = input.read(buffer)
                                            if (read == -1) break

                                            output.write(buffer, 0, read)
                                            copied += read

                                            if (totalBytes > 0) {
                                                // For example, 3 MB copied of 12 MB gives 25; the UI
                                                // is updated only when the whole percent changes, so
                                                // at most 101 times.
                                                val progress = ((copied * 100) / totalBytes).toInt().coerceIn(0, 100)
                                                if (progress != lastProgress) {
                                                    lastProgress = progress
                                                    updateProgressUi(
                                                        progressIndicator,
                                                        progressText,
                                                        getString(R.string.id_fly_update_download_progress, progress),
                                                        progress,
                                                    )
                                                }
                                            }
                                        }

                                        output.flush()
                                    }
                                }

                                // The old file is deleted before the rename, and if renameTo still
                                // fails the data is copied over and the partial file removed.
                                if (outputFile.exists()) {
                                    outputFile.delete()
                                }
                                if (!partialFile.renameTo(outputFile)) {
                                    partialFile.copyTo(outputFile, overwrite = true)
                                    partialFile.delete()
                                }
                                outputFile
                            }
                        } catch (cancelled: CancellationException) {
                            partialFile.delete()
                            throw cancelled
                        } catch (error: IOException) {
                            partialFile.delete()
                            null
                        }
                    }

                    if (preparedFile == null) {
                        updateProgressUi(progressIndicator, progressText, getString(R.string.id_fly_update_download_failed), null)
                        return@launch
                    }

                    // Remembered so that a retry after a denied permission or a failed installer
                    // launch reuses the file.
                    pendingInstallFile = preparedFile
                    updateProgressUi(progressIndicator, progressText, getString(R.string.id_fly_update_download_ready), 100)
                    if (prepareInstall(preparedFile)) {
                        onInstallerLaunched()
                    }
                }
            }
        }

    /**
     * Returns true only when the installer was started. On Android O and later without the
     * unknown-sources permission, it marks the install as waiting, opens that setting for this
     * package and returns false, and onResume continues from there.
     */
    private fun prepareInstall(file: File): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !packageManager.canRequestPackageInstalls()) {
            awaitingInstallPermission = true
            updateProgressUi(
                pendingUpdateProgress,
                pendingUpdateProgressText,
                getString(R.string.id_fly_update_install_permission),
                null,
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // A failure to open the settings screen is ignored, and the permission message
                // stays on screen.
                runCatching {
                    startActivity(
                        Intent(
                            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:$packageName"),
                        ),
                    )
                }
            }
            return false
        }

        return launchPackageInstaller(file)
    }

    /**
     * Shares the APK through the FileProvider authority with read permission granted to the
     * installer. If starting the installer fails, it logs the error, shows the failure text and
     * returns false.
     */
    private fun launchPackageInstaller(file: File): Boolean {
        val uri = FileProvider.getUriForFile(
            this,
            PACKAGE_UPDATE_AUTHORITY,
            file,
        )
        return runCatching {
            startActivity(
                Intent(Intent.ACTION_VIEW)
                    .setDataAndType(uri, "application/vnd.android.package-archive")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
            )
            true
        }.recoverCatching { error ->
            android.util.Log.w("ClashMetaForAndroid", "Failed to launch package installer: ${error.message}", error)
            updateProgressUi(
                pendingUpdateProgress,
                pendingUpdateProgressText,
                getString(R.string.id_fly_update_download_failed),
                null,
            )
            false
        }.getOrDefault(false)
    }

    private fun updateProgressUi(
        progressIndicator: LinearProgressIndicator?,
        progressText: TextView?,
        text: String,
        progress: Int?,
    ) {
        // Does nothing once the views are cleared, for example after clearPendingUpdateState has
        // run.
        if (progressIndicator == null || progressText == null) {
            return
        }

        // Posted to the UI thread because the download loop calls this from the IO dispatcher.
        runOnUiThread {
            progressIndicator.visibility = View.VISIBLE
            progressText.visibility = View.VISIBLE
            progressText.text = text
            // A null progress means the amount is unknown and is shown as an indeterminate bar.
            progressIndicator.isIndeterminate = progress == null
            if (progress != null) {
                progressIndicator.setProgressCompat(progress, true)
            }
        }
    }

    /**
     * For an optional update this resumes the launch flow and closes the dialog. For a forced
     * update the dialog stays open, showing the installer message, and the flow stays suspended.
     */
    private fun onInstallerLaunched() {
        updateProgressUi(
            pendingUpdateProgress,
            pendingUpdateProgressText,
            getString(R.string.id_fly_update_install_opened),
            100,
        )
        if (!pendingInstallForceUpdate) {
            pendingUpdateContinuation?.takeIf { it.isActive }?.resume(true)
            pendingUpdateDialog?.dismiss()
            clearPendingUpdateState()
        }
    }

    /**
     * Resetting pendingInstallFile means a later prompt downloads again instead of reusing the
     * file.
     */
    private fun clearPendingUpdateState() {
        awaitingInstallPermission = false
        pendingInstallFile = null
        pendingInstallForceUpdate = false
        pendingUpdateContinuation = null
        pendingUpdateDialog = null
        pendingUpdateProgress = null
        pendingUpdateProgressText = null
    }

    /**
     * Compares dot-separated numeric parts, padding the shorter version with zeros and counting
     * parts too large for Int as 0, and returns -1, 0 or 1. For example, 2.0 against 2.0.0 gives
     * 0, and 1.10 against 1.9 gives 1.
     */
    private fun compareVersion(left: String, right: String): Int {
        val leftParts = sanitizeVersion(left).split('.').filter { it.isNotBlank() }.map { it.toIntOrNull() ?: 0 }
        val rightParts = sanitizeVersion(right).split('.').filter { it.isNotBlank() }.map { it.toIntOrNull() ?: 0 }
        val size = maxOf(leftParts.size, rightParts.size)
        for (index in 0 until size) {
            val leftValue = leftParts.getOrElse(index) { 0 }
            val rightValue = rightParts.getOrElse(index) { 0 }
            if (leftValue == rightValue) continue
            return if (leftValue < rightValue) -1 else 1
        }
        return 0
    }

    private fun sanitizeVersion(value: String): String {
        // Keeps only the leading run of digits and dots and then trims dots at both ends; for
        // example, 1.4.2-beta becomes 1.4.2 and v1.0 becomes empty.
        return value.trim().takeWhile { it.isDigit() || it == '.' }.trim('.')
    }

    /**
     * Falls back to 1.0.0 if the package info cannot be read, and a null versionName gives an
     * empty string.
     */
    private fun normalizedAppVersion(): String =
        sanitizeVersion(
            runCatching {
                @Suppress("DEPRECATION")
                packageManager.getPackageInfo(packageName, 0).versionName.orEmpty()
            }.getOrDefault("1.0.0"),
        )

    private companion object {
        // Must match the authority of a FileProvider declared for this app, or getUriForFile
        // throws.
        private const val PACKAGE_UPDATE_AUTHORITY = "com.idfly.app.update.fileprovider"
    }
}
