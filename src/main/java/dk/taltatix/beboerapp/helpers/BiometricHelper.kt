/*
 * Decides whether to offer biometric login and sends the user to system settings to enrol a
 * biometric. shouldSuggestBiometricSetup combines the BiometricManager capability result with two
 * flags read from the user-data SharedPreferences. showLoginSetupDialog shows a
 * BiometricSetupDialog; on "now" it may open enrolment through showFingerprintSetup and then
 * forwards to the caller's listener. The companion methods keep no state of their own, and all
 * preference keys come from string resources.
 */
package dk.taltatix.beboerapp.helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.biometric.BiometricManager
import androidx.fragment.app.FragmentManager
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.ui.main.BiometricSetupDialog

class BiometricHelper {
    companion object {
        fun shouldSuggestBiometricSetup(context: Context): Boolean {
            val userPrefs = context.getSharedPreferences(context.resources.getString(R.string.key_userdata), Context.MODE_PRIVATE)

            // Check if biometric set up is ok
            var shouldSuggest = false
            // Any result other than SUCCESS or NONE_ENROLLED, such as missing hardware, leaves
            // shouldSuggest false.
            val canAuthenticateResult = BiometricManager.from(context).canAuthenticate()
            when (canAuthenticateResult) {
                BiometricManager.BIOMETRIC_SUCCESS -> {
                    val usesBiometricLogin = userPrefs.getBoolean(context.resources.getString(R.string.key_use_biometric_login), false)
                    // The flag defaults to false, so a device that can authenticate is suggested
                    // the setup until biometric login has been stored as enabled.
                    shouldSuggest = !usesBiometricLogin
                }
                BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                    // API 28 and above opens the fingerprint enrolment screen; older versions fall
                    // back to the general security settings.
                    val action = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                        Settings.ACTION_FINGERPRINT_ENROLL
                    else
                        Settings.ACTION_SECURITY_SETTINGS
                    val biometricSetupRequired = !action.isNullOrEmpty()
                    if (biometricSetupRequired) {
                        shouldSuggest = true
                    }
                }
            }

            // Defaults to true, so the popup is allowed until the key is stored as false; it gates
            // both suggestion branches above.
            val showSetupPopup = userPrefs.getBoolean(context.resources.getString(R.string.key_show_biometric_setup), true)
            return shouldSuggest && showSetupPopup
        }

        /**
         * Returns true only when it started the settings activity; with the show-setup flag false
         * it opens nothing, including from the dialog's "now" path.
         */
        fun showFingerprintSetup(activity: Activity): Boolean {
            val action = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                Settings.ACTION_FINGERPRINT_ENROLL
            else
                Settings.ACTION_SECURITY_SETTINGS
            val userPrefs = activity.getSharedPreferences(activity.resources.getString(R.string.key_userdata), Context.MODE_PRIVATE)
            val showSetupPopup = userPrefs.getBoolean(activity.resources.getString(R.string.key_show_biometric_setup), true)

            if (!action.isNullOrEmpty() && showSetupPopup) {
                val intent = Intent(action)
                activity.startActivity(intent)
                return true
            }
            return false
        }

        fun showLoginSetupDialog(activity: Activity, supportFragmentManager: FragmentManager, listener: BiometricSetupDialog.OnLoginBiometricSetupDialogListener) {
            val biometricManager = BiometricManager.from(activity)
            val dialog = BiometricSetupDialog()
            // Back press and outside touch cannot dismiss the dialog, so one of its three
            // callbacks decides the outcome.
            dialog.isCancelable = false

            dialog.show(supportFragmentManager, "LoginBiometricSetupDialog", object : BiometricSetupDialog.OnLoginBiometricSetupDialogListener {
                override fun onNeverClicked() {
                    listener.onNeverClicked()
                }

                override fun onLaterClicked() {
                    listener.onLaterClicked()
                }

                override fun onNowClicked() {
                    // Only NONE_ENROLLED launches settings; listener.onNowClicked runs in every
                    // case, immediately after the activity starts, without waiting for enrolment.
                    when (biometricManager.canAuthenticate()) {
                        BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                            val action = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                                Settings.ACTION_FINGERPRINT_ENROLL
                            else
                                Settings.ACTION_SECURITY_SETTINGS
                            val settingsActionAvailable = !action.isNullOrEmpty()
                            if (settingsActionAvailable) {
                                showFingerprintSetup(activity)
                            }
                        }
                    }
                    listener.onNowClicked()
                }
            })
        }

        /**
         * True only for BIOMETRIC_SUCCESS; none-enrolled, missing hardware and other results all
         * give false.
         */
        fun isFingerprintEnrolled(activity: Activity): Boolean {
            val canAuthenticateResult = BiometricManager.from(activity).canAuthenticate()
            return canAuthenticateResult == BiometricManager.BIOMETRIC_SUCCESS
        }
    }
}
