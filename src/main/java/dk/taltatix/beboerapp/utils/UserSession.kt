/*
 * Keeps the signed-in user's state: the authentication result and settings are held in memory,
 * while login details and the remember-me, biometric and autologin flags are persisted in
 * encrypted shared preferences. The single shared object comes from instance. isInitialized should
 * be checked before authenticationResult or settings are read, because both are lateinit. Writers
 * use apply(), so new values are visible to readers at once while the disk write finishes in the
 * background. clearSession runs in a coroutine, deleting stored authentication from the Room
 * database and removing the biometric key from the plain preferences file.
 */
package dk.taltatix.beboerapp.utils

import android.content.Context
import android.content.SharedPreferences

import androidx.room.Room
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

import dk.taltatix.beboerapp.MainApplication
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.models.Credentials
import dk.taltatix.beboerapp.models.core.auth.AuthenticationResult
import dk.taltatix.beboerapp.models.core.settings.Settings
import dk.taltatix.beboerapp.persistence.AuthDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class UserSession private constructor() {

    lateinit var authenticationResult: AuthenticationResult
    /**
     * True only when both lateinit properties have been assigned; reading either one before that
     * throws UninitializedPropertyAccessException.
     */
    val isInitialized: Boolean get() {
        return this::authenticationResult.isInitialized && this::settings.isInitialized
    }

    lateinit var settings: Settings

    private object HOLDER {
        val INSTANCE = UserSession()
    }

    companion object {
        val instance: UserSession by lazy { HOLDER.INSTANCE }
    }

    /**
     * All six values go through one editor and are committed together by apply(), so a reader
     * never sees only part of the set written by this call.
     */
    fun setCredentials(username: String, accessCode: String, password: String, rememberMe: Boolean, pId: String, fullName: String) {
        val editor = getEncryptedSharedPreferences().edit()

        editor.putString(MainApplication.applicationContext.getString(R.string.sharedpreference_username), username)
        editor.putString(MainApplication.applicationContext.getString(R.string.sharedpreference_access_code), accessCode)
        editor.putString(MainApplication.applicationContext.getString(R.string.sharedpreference_password), password)
        editor.putBoolean(MainApplication.applicationContext.getString(R.string.sharedpreference_remember_me), rememberMe)
        editor.putString(MainApplication.applicationContext.getString(R.string.sharedpreference_pid), pId)
        editor.putString(MainApplication.applicationContext.getString(R.string.sharedpreference_full_name), fullName)

        editor.apply()
    }

    /**
     * Opens the encrypted preferences once per field. Any key that was never written comes back as
     * an empty string, or as false for remember-me, so Credentials always receives non-null
     * values; on a fresh install that is five empty strings and false.
     */
    val credentials: Credentials get() {
        return Credentials(
            getEncryptedSharedPreferences().getString(MainApplication.applicationContext.getString(R.string.sharedpreference_username), "") ?: "",
            getEncryptedSharedPreferences().getString(MainApplication.applicationContext.getString(R.string.sharedpreference_access_code), "") ?: "",
            getEncryptedSharedPreferences().getString(MainApplication.applicationContext.getString(R.string.sharedpreference_password), "") ?: "",
            getEncryptedSharedPreferences().getBoolean(MainApplication.applicationContext.getString(R.string.sharedpreference_remember_me), false),
            getEncryptedSharedPreferences().getString(MainApplication.applicationContext.getString(R.string.sharedpreference_pid), "") ?: "",
            getEncryptedSharedPreferences().getString(MainApplication.applicationContext.getString(R.string.sharedpreference_full_name), "") ?: ""
        )
    }

    /**
     * Reads the flag from the encrypted preferences, giving false if it was never stored.
     */
    fun getBiometricState(): Boolean{
        return getEncryptedSharedPreferences().getBoolean(MainApplication.applicationContext.getString(R.string.key_use_biometric_login), false)
    }

    fun setBiometricState (isBiometricSettingOn: Boolean ){
        val editor = getEncryptedSharedPreferences().edit()
        editor.putBoolean(MainApplication.applicationContext.getString(R.string.key_use_biometric_login), isBiometricSettingOn)
        editor.apply()
    }

    /**
     * Stored under the autologin key. loggedInState reads false until it has been set once.
     */
    var loggedInState: Boolean
    set(loggedIn){
        val editor = getEncryptedSharedPreferences().edit()
        editor.putBoolean(MainApplication.applicationContext.getString(R.string.sharedpreference_autologin), loggedIn)

        editor.apply()
    }

    get(){
        return getEncryptedSharedPreferences().getBoolean(MainApplication.applicationContext.getString(R.string.sharedpreference_autologin), false)
    }

    /**
     * Opens the unencrypted preferences file named by key_userdata, private to this app.
     */
    private fun getSharedPreferences(): SharedPreferences {
        return MainApplication.applicationContext.getSharedPreferences(
            MainApplication.applicationContext.getString(R.string.key_userdata),
            Context.MODE_PRIVATE)
    }

    private fun getEncryptedSharedPreferences(): SharedPreferences {
        // Each call fetches the AES-256-GCM master key from the Android keystore, creating it if
        // needed, and builds a new EncryptedSharedPreferences over the file named by
        // secret_shared_prefs. Key names use AES-256-SIV, which is deterministic, so the same name
        // always maps to the same stored entry; values use AES-256-GCM.
        val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        return EncryptedSharedPreferences.create(
            MainApplication.applicationContext.getString(R.string.secret_shared_prefs),
            masterKey,
            MainApplication.applicationContext,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    /**
     * Returns at once, and the removal runs later on a GlobalScope coroutine, so callers cannot
     * wait for it and it is not cancelled with any screen. The in-memory authenticationResult and
     * settings and the encrypted credentials are left as they are.
     */
    fun clearSession(context: Context, keepUsername: Boolean = false){

        // Removing stored authentication from db and the biometric setting
        GlobalScope.launch {
            withContext(Dispatchers.IO) {

                // Builds a Room handle on auth_db only for this deletion; it is closed again right
                // after.
                val database = Room.databaseBuilder(
                    context,
                    AuthDatabase::class.java, "auth_db"
                ).build()
                //Deleting stored authentication if there is any
                if (database.authenticationResultDao().load() != null) {
                    database.authenticationResultDao().deleteAll()
                }
                database.close()
                // Removes the biometric key from the plain preferences file named by key_userdata;
                // apply() finishes the write in the background.
                val userSettingsSharedPrefs = context.getSharedPreferences(context.resources.getString(R.string.key_userdata), Context.MODE_PRIVATE)
                val editor = userSettingsSharedPrefs.edit()
                editor.remove(context.resources.getString(R.string.key_use_biometric_login))
                editor.apply()
            }
        }

    }
}
