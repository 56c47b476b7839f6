/*
 * Handles the reply to a username and password login. On success it marks the session as logged
 * in, lets LoginService store the session, fetches settings and registers for push notifications.
 * Failures are logged and passed on to the caller's callback.
 */
package dk.taltatix.beboerapp.utils

import android.content.Context
import android.util.Log
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.models.core.auth.AuthenticationResult

class LoginResponseListener(
    private val service: LoginService,
    private val context: Context,
    private val username: String,
    private val password: String,
    private val accessCode: String,
    private val rememberCredentials: Boolean,
    private val callback: CoreApiService.OnResponseListener<AuthenticationResult>
) :
    CoreApiService.OnResponseListener<AuthenticationResult> {

    override fun onSuccess(result: AuthenticationResult) {
        UserSession.instance.loggedInState = true

        Log.d("LoginService", "Auth Success")

        service.onLoginSuccess(context, result, username, password, accessCode, rememberCredentials)
        // The caller's callback is handed on to the settings request and is not called here on
        // success.
        service.getSettings(result, context, callback)
        service.createHubRegistration(context)
    }

    override fun onFailed(message: String) {
        Log.w("LoginService", "Failed auth: $message")
        callback.onFailed(message)
    }

    override fun onError(message: String) {
        Log.w("LoginService", "Error with auth: $message")
        // The server's error text only goes to the log; the caller gets a generic localized
        // message, unlike onFailed, which passes its message through.
        callback.onError(context.getString(R.string.error_unknown))
    }
}
