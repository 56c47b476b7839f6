/*
 * Shows a help dialog about logging in. Its only button has no listener, so a click just closes
 * the dialog.
 */
package dk.taltatix.beboerapp.ui.login

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import dk.taltatix.beboerapp.R

/**
 * Explains how to log in with username and access code.
 */
class LoginHelpFragment : DialogFragment() {

    /**
     * Builds the dialog with requireContext(), so this only works while the fragment is attached.
     * The dialog has no state of its own to restore.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.login_help_title)
            .setMessage(R.string.login_help_text)
            .setPositiveButton(R.string.ok, null)
            .create()
    }
}
