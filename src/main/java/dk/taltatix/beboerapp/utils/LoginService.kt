/*
 * Single shared service for login, session storage, logout and notification hub registration.
 * Password login runs on the IO dispatcher, and NemID login goes through CoreAppService. Both
 * success paths run in the same order: mark the session as logged in, replace the one stored row
 * in the Room "auth_db" database, set UserSession, fetch settings with the caller's callback, then
 * create or update the hub registration. checkForExistingSession reuses the stored auth result
 * only if it may be remembered, the credentials match and it has not expired. Logout removes the
 * hub registration and clears the caches.
 */
package dk.taltatix.beboerapp.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import com.google.firebase.iid.FirebaseInstanceId
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.helpers.DateHelper
import dk.taltatix.beboerapp.models.core.auth.AuthenticationResult
import dk.taltatix.beboerapp.models.nemid.NemIDAuthenticationParams
import dk.taltatix.beboerapp.persistence.AuthDatabase
import dk.taltatix.beboerapp.persistence.entities.AuthEntity
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoginService private constructor() {

    /**
     * The holder object together with the lazy companion property creates the one instance on
     * first access of instance.
     */
    private object HOLDER { val INSTANCE = LoginService() }

    companion object {
        val instance by lazy { HOLDER.INSTANCE }
    }

    fun login(viewModel: ViewModel, username: String, password: String, accessCode: String, rememberCredentials: Boolean, context: Context, callback: CoreApiService.OnResponseListener<AuthenticationResult>) {
        viewModel.viewModelScope.launch {
            // The launch is tied to the given view model's scope, so it is cancelled when that
            // view model is cleared, and the work runs on the IO dispatcher.
            withContext(Dispatchers.IO) { loginInBackground(this@LoginService, context, username, password, accessCode, callback, rememberCredentials) }
        }
    }

    fun loginViaNemId(context: Context, pid: String, useTestDomain: Boolean, callback: CoreApiService.OnResponseListener<AuthenticationResult>) {
        // A pid shorter than four characters is rejected through onError before any request is
        // made.
        if (pid.length < 4) {
            callback.onError(context.getString(R.string.login_service_not_possible_login))
            return
        }

        val appId = context.packageName
        val params = NemIDAuthenticationParams(pid, appId, useTestDomain, "")

        CoreAppService.instance.nemIdLogin(context, params, object : CoreApiService.OnResponseListener<AuthenticationResult> {
            override fun onSuccess(data: AuthenticationResult) {
                UserSession.instance.loggedInState = true

                onNemIdLoginSuccess(context, pid, data)
                getSettings(data, context, callback)
                createHubRegistration(context)
            }

            override fun onFailed(message: String) {
                Log.w("LoginService", "Failed auth: $message")
                callback.onFailed(message)
            }

            override fun onError(message: String) {
                Log.w("LoginService", "Error with auth: $message")
                callback.onError(message)
            }
        })
    }

    internal fun checkForExistingSession(context: Context, loginUsername: String, loginPassword: String, loginAccessCode: String) : AuthenticationResult? {
        val db = Room.databaseBuilder(
            context,
            AuthDatabase::class.java, "auth_db"
        ).fallbackToDestructiveMigration().build()

        // The loaded row is read before the database is closed, so authData stays usable after
        // close.
        val authData = db.authenticationResultDao().load()
        db.close()
        if (authData != null) {
            val authResult = AuthenticationResult(authData)
            // The row holds no password or access code; they are compared with the encrypted ones
            val stored = UserSession.instance.credentials

            // All four checks must pass. For example, with rememberCredentials false, matching
            // credentials still lead to null and a fresh login.
            if (authData.rememberCredentials && authData.username == loginUsername && stored.password == loginPassword && stored.accessCode == loginAccessCode) {
                // expiresAt is taken as milliseconds since the epoch, as Date(Long) expects. An
                // expiry one hour ahead returns the session; a past one is logged and falls
                // through to null.
                val expiryDate = Date(authResult.expiresAt)
                if (expiryDate.after(Calendar.getInstance().time)) {
                    Log.d("LoginService", "Found existing session data, that expires " + DateHelper.dateToDateString(expiryDate) + ".")
                    return authResult
                } else {
                    Log.d("LoginService", "Existing session data has expired " + DateHelper.dateToDateString(expiryDate))
                }
            }
        }

        return null
    }

    fun logout(context: Context) {
        val userDataPrefs: SharedPreferences = context.getSharedPreferences(context.getString(R.string.key_userdata), Context.MODE_PRIVATE)
        val hubRegistrationId = userDataPrefs.getString(context.getString(R.string.key_notification_hub_registration_id), "")
        // Only a stored, non-blank registration id is deleted on the server and removed from
        // preferences; apply writes the change asynchronously.
        if (!hubRegistrationId.isNullOrBlank()) {
            CoreAppService.instance.deleteHubRegistration(hubRegistrationId, LogoutListener(hubRegistrationId))
            val editor = userDataPrefs.edit()
            editor.remove(context.resources.getString(R.string.key_notification_hub_registration_id))
            editor.apply()
        }

        // The logged-out state and the cleared caches apply whether or not a hub registration
        // existed.
        UserSession.instance.loggedInState = false
        MemoryCache.instance.wipeCache()
        CoreAppService.instance.wipeCache()
    }

    internal fun onLoginSuccess(context: Context, loginData: AuthenticationResult, username: String, password: String, accessCode: String, rememberCredentials: Boolean) {
        val db = Room.databaseBuilder(
            context,
            AuthDatabase::class.java, "auth_db"
        ).build()

        // Deleting all rows before the insert keeps at most one row, which is the row that load
        // reads back.
        db.authenticationResultDao().deleteAll()
        // The password and access code are stored only in the encrypted preferences
        db.authenticationResultDao().insert(AuthEntity(username, "", "", "", rememberCredentials, loginData))
        db.close()
        UserSession.instance.setCredentials(username, accessCode, password, rememberCredentials, "", loginData.fullName)

        UserSession.instance.authenticationResult = loginData
    }

    private fun onNemIdLoginSuccess(context: Context, pid: String, loginData: AuthenticationResult) {
        val db = Room.databaseBuilder(
            context,
            AuthDatabase::class.java, "auth_db"
        ).build()

        db.authenticationResultDao().deleteAll()
        // The NemID row carries the pid and always sets the remember flag to true.
        db.authenticationResultDao().insert(AuthEntity("", "", "", pid, true, loginData))
        db.close()

        UserSession.instance.authenticationResult = loginData
    }

    internal fun getSettings(loginData: AuthenticationResult, context: Context, callback: CoreApiService.OnResponseListener<AuthenticationResult>) {
        CoreAppService.instance.getSettings(SettingsListener(callback, loginData, context))
    }

    internal fun createHubRegistration(context: Context) {
        val userDataPrefs: SharedPreferences = context.getSharedPreferences(context.getString(R.string.key_userdata), Context.MODE_PRIVATE)
        // The stored id is read before the asynchronous Firebase call, and the callback uses this
        // captured value.
        val hubRegistrationId = userDataPrefs.getString(context.getString(R.string.key_notification_hub_registration_id), "")

        // Only a success listener is attached, so if the instance id cannot be fetched, no
        // registration is made and nothing is logged.
        FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
            // No stored hub registration id yet, so create a new one
            if (hubRegistrationId.isNullOrBlank()) {
                CoreAppService.instance.createHubRegistration(instanceIdResult.token, object : CoreApiService.OnResponseListener<String> {
                    override fun onSuccess(data: String) {
                        val editor = userDataPrefs.edit()
                        // The new id is stored under the same key that logout reads, so a later
                        // logout can delete it.
                        editor.putString(context.resources.getString(R.string.key_notification_hub_registration_id), data)
                        editor.apply()

                        Log.d("LoginService", "Created and stored hub registration id: $data")
                    }

                    override fun onFailed(message: String) {
                        Log.w("LoginService", "Failed creating hub registration id: $message")
                    }

                    override fun onError(message: String) {
                        Log.w("LoginService", "Error creating hub registration id: $message")
                    }
                })
            }
            else {
                // An existing registration is kept and updated with the current device token
                // instead of a new one being created.
                updateHubRegistration(hubRegistrationId, instanceIdResult.token)
            }

        }
    }

    private fun updateHubRegistration(hubRegistrationId: String, deviceToken: String) {
        // Both the registration id and the token are passed to the listener as well as to the
        // request.
        CoreAppService.instance.updateHubRegistration(hubRegistrationId, deviceToken, UpdateHubRegistrationListener(hubRegistrationId, deviceToken))
    }
}
