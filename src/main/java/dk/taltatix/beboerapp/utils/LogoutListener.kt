package dk.taltatix.beboerapp.utils

import android.util.Log

/**
 * Only logs: the stored hub registration id is removed by LoginService whatever the outcome.
 */
class LogoutListener(private val hubRegistrationId: String) : CoreApiService.OnEmptyResponseListener {

    override fun onSuccess() {
        Log.d("LoginService", "Deleted hub registration id: $hubRegistrationId")
    }

    override fun onFailed(message: String) {
        Log.w("LoginService", "Failed deleting hub registration id $hubRegistrationId: $message")
    }

    override fun onError(message: String) {
        Log.w("LoginService", "Error deleting hub registration id $hubRegistrationId: $message")
    }
}
