/*
 * Reports the outcome of updating a hub registration with a new device token only to the log.
 * Nothing is retried, and no caller hears of the result.
 */
package dk.taltatix.beboerapp.utils

import android.util.Log

class UpdateHubRegistrationListener(
    private val hubRegistrationId: String,
    private val deviceToken: String
) : CoreApiService.OnEmptyResponseListener {

    override fun onSuccess() {
        Log.d("LoginService", "Updated hub registration id $hubRegistrationId with token $deviceToken")
    }

    override fun onFailed(message: String) {
        Log.w("LoginService", "Failed updating hub registration id $hubRegistrationId: $message")
    }

    override fun onError(message: String) {
        Log.w("LoginService", "Error updating hub registration id $hubRegistrationId: $message")
    }
}
