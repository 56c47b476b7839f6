/*
 * Moves the answer to the anonymous settings request into LoginViewModel on the UI thread. Success
 * stores the settings; failure and error both log and store the message. All three paths set
 * isFetchingSettings to false.
 */
package dk.taltatix.beboerapp.ui.login

import android.app.Activity
import android.util.Log
import dk.taltatix.beboerapp.models.core.settings.AnonymousSettings
import dk.taltatix.beboerapp.utils.CoreApiService

class AnonymousSettingsListener(
        private val activity: Activity,
        private val viewModel: LoginViewModel
) : CoreApiService.OnResponseListener<AnonymousSettings> {

    override fun onSuccess(result: AnonymousSettings) {
        activity.runOnUiThread {
            // The settings are set before the flag is cleared, so observers of isFetchingSettings
            // find them present.
            viewModel.anonymousSettings.value = result
            viewModel.isFetchingSettings.value = false
        }
    }

    override fun onFailed(message: String) {
        Log.w("LoginViewModel", "Failed retrieving anonymous settings. $message")
        activity.runOnUiThread {
            viewModel.failedSettingsMessage.value = message
            viewModel.isFetchingSettings.value = false
        }
    }

    override fun onError(message: String) {
        Log.w("LoginViewModel", "Error retrieving anonymous settings. $message")
        activity.runOnUiThread {
            viewModel.failedSettingsMessage.value = message
            viewModel.isFetchingSettings.value = false
        }
    }
}
