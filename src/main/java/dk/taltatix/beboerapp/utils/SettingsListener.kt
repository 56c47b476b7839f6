/*
 * Ends a login by fetching the settings. A failure passes the server's message on to the callback
 * unchanged. An error is logged and replaced by the generic error_unknown text, so raw exception
 * text never reaches the callback.
 */
package dk.taltatix.beboerapp.utils

import android.content.Context
import android.util.Log
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.models.core.auth.AuthenticationResult
import dk.taltatix.beboerapp.models.core.settings.Settings

/**
 * The login is reported to the callback only once the settings are in the session.
 */
class SettingsListener(
    private val callback: CoreApiService.OnResponseListener<AuthenticationResult>,
    private val loginData: AuthenticationResult,
    private val context: Context
) : CoreApiService.OnResponseListener<Settings> {

    override fun onSuccess(result: Settings) {
        // The settings are stored before the callback runs, so whatever it opens finds them.
        UserSession.instance.settings = result
        callback.onSuccess(loginData)
    }

    override fun onFailed(message: String) {
        Log.w("LoginService", "Failed getting settings: $message")
        callback.onFailed(message)
    }

    override fun onError(message: String) {
        Log.w("LoginService", "Error getting settings: $message")
        callback.onError(context.getString(R.string.error_unknown))
    }
}
