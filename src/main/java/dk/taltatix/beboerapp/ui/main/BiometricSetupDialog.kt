/*
 * Offers biometric login after sign-in as an alert with three buttons. Each click goes to a
 * listener set by the three-argument show. Only the never button writes the show-biometric-setup
 * flag, storing false, and it does so before telling the listener.
 */
package dk.taltatix.beboerapp.ui.main

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import dk.taltatix.beboerapp.R

/**
 * Suggests biometric login after sign-in. Never stores the setup-popup preference as false, so
 * the suggestion is not shown again.
 */
class BiometricSetupDialog : DialogFragment() {

    /**
     * Held only in memory. After the framework recreates the dialog this is null, and the safe
     * calls make every click reach no one.
     */
    private var listener: OnLoginBiometricSetupDialogListener? = null

    interface OnLoginBiometricSetupDialogListener {
        fun onNeverClicked()
        fun onLaterClicked()
        fun onNowClicked()
    }

    fun show(manager: FragmentManager, tag: String, listener: OnLoginBiometricSetupDialogListener) {
        this.listener = listener
        show(manager, tag)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.biometric_setup_title)
            .setMessage(R.string.biometric_setup_description)
            .setPositiveButton(R.string.biometric_setup_now) { _, _ -> listener?.onNowClicked() }
            .setNeutralButton(R.string.biometric_setup_later) { _, _ -> listener?.onLaterClicked() }
            .setNegativeButton(R.string.biometric_setup_never) { _, _ ->
                val userPrefs = requireContext().getSharedPreferences(getString(R.string.key_userdata), Context.MODE_PRIVATE)
                // apply writes in the background, so the listener runs without waiting for the
                // flag to be stored.
                userPrefs.edit().putBoolean(getString(R.string.key_show_biometric_setup), false).apply()
                listener?.onNeverClicked()
            }
            .create()
    }
}
