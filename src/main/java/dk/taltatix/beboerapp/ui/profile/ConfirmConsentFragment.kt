package dk.taltatix.beboerapp.ui.profile

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import dk.taltatix.beboerapp.R

/**
 * Asks for consent before changed contact information is sent. Only the confirm button reaches
 * the listener. Recreated by the framework, as on rotation, it has none: the profile then shows
 * the stored values again, so there is nothing to send.
 */
class ConfirmConsentFragment(private val listener: OnConsentListener? = null) : DialogFragment() {

    interface OnConsentListener {
        fun onConsentGiven()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.profile_consent_title)
            .setMessage(R.string.profile_consent_description)
            .setPositiveButton(R.string.profile_consent_confirm) { _, _ -> listener?.onConsentGiven() }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
