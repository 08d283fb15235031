/*
 * Runs the login screen. One button asks the API client to send a code to the trimmed email; the
 * other runs login. login signs in, stores the email and token, fetches the node payload and
 * builds a profile from it. It then installs the profile behind a progress dialog and replaces the
 * task with MainActivity. Each step's failure message is shown in the status text. All work runs
 * on the activity's main scope, which onDestroy cancels.
 */
package com.github.kr328.clash

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.github.kr328.clash.design.databinding.DialogFetchStatusBindingImpl
import com.github.kr328.clash.idfly.data.IdFlyApiClient
import com.github.kr328.clash.idfly.data.IdFlySessionStore
import com.github.kr328.clash.idfly.domain.IdFlyClashConfigBuilder
import com.github.kr328.clash.idfly.domain.IdFlyProfileInstaller
import com.github.kr328.clash.idfly.domain.ProfileInstallResult
import com.github.kr328.clash.idfly.model.ApiResult
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.idfly.app.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LoginActivity : AppCompatActivity(), CoroutineScope by MainScope() {
    private val sessionStore by lazy { IdFlySessionStore(this) }
    private val apiClient by lazy { IdFlyApiClient(BuildConfig.DEBUG) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        val email = findViewById<EditText>(R.id.login_email)
        val code = findViewById<EditText>(R.id.login_code)
        val status = findViewById<TextView>(R.id.login_status)
        // The field is prefilled from the stored session; orEmpty turns a missing email into an
        // empty field.
        email.setText(sessionStore.snapshot().email.orEmpty())

        findViewById<TextView>(R.id.login_send_code).setOnClickListener {
            launch {
                status.text = when (val result = apiClient.sendLoginCode(sessionStore.ensureDeviceUuid(), email.text.toString().trim())) {
                    is ApiResult.Success -> getString(R.string.id_fly_login_code_sent)
                    is ApiResult.Failure -> result.message
                }
            }
        }
        findViewById<TextView>(R.id.login_submit).setOnClickListener {
            launch {
                // A null result means success; by then the activity is finishing, so the status
                // text is left as it is.
                status.text = login(email.text.toString().trim(), code.text.toString()) ?: return@launch
            }
        }
    }

    override fun onDestroy() {
        // Cancelling here stops requests started from this screen, so their results are not
        // written into the views of a destroyed activity.
        cancel()
        super.onDestroy()
    }

    /**
     * Logs in, fetches the nodes and installs them as the active profile, then opens the main
     * screen. Returns the message of the step that failed, or null on success.
     */
    private suspend fun login(email: String, code: String): String? {
        // The same device id is sent to both login and fetchNodes.
        val deviceUuid = sessionStore.ensureDeviceUuid()
        val session = when (val result = apiClient.login(deviceUuid, email, code)) {
            is ApiResult.Success -> result.value
            is ApiResult.Failure -> return result.message
        }
        // The email and token are saved before the nodes are fetched, so a later failure still
        // leaves the login stored.
        sessionStore.preferences.edit()
            .putString("email", session.email)
            .putString("token", session.token)
            .apply()

        val payload = when (val result = apiClient.fetchNodes(deviceUuid, session.token)) {
            is ApiResult.Success -> result.value
            is ApiResult.Failure -> return result.message
        }
        // Any exception from the builder ends the login, and its message becomes the result.
        val profile = runCatching { IdFlyClashConfigBuilder().build(payload) }.getOrElse { return it.message }

        val view = layoutInflater.inflate(R.layout.dialog_fetch_status, null)
        // The binding is built by hand from the inflated view and its progress and text children.
        val binding = DialogFetchStatusBindingImpl(null, view, view.findViewById(R.id.progress_indicator), view.findViewById(R.id.text))
        binding.text.setText(R.string.id_fly_login_importing)
        // The dialog is not cancelable, so it stays open while install runs.
        val dialog = MaterialAlertDialogBuilder(this).setView(binding.root).setCancelable(false).show()
        val installed = IdFlyProfileInstaller(this, sessionStore).install(profile)
        dialog.dismiss()
        if (installed is ProfileInstallResult.Failure) return installed.message

        // NEW_TASK with CLEAR_TASK removes the login screen and everything below it, so Back
        // cannot return here.
        startActivity(Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
        return null
    }
}
