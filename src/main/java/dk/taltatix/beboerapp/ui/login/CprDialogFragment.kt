package dk.taltatix.beboerapp.ui.login

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.activities.LoginActivity
import dk.taltatix.beboerapp.models.nemid.NemIDAuthenticationParams
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService

/**
 * Shown when NemID gives a PID that is not known yet. The texts come from the server's NemID
 * settings. Consent writes the PID on the tenant's contact, and the login is then tried again.
 */
class CprDialogFragment(
        private val pid: String,
        private val packageId: String,
        private val useTestDomain: Boolean
) : DialogFragment() {

    private val viewModel: LoginViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val text = TextView(requireContext())
        val padding = (24 * resources.displayMetrics.density).toInt()
        text.setPadding(padding, padding, padding, 0)

        val dialog = AlertDialog.Builder(requireContext())
            .setView(text)
            .setPositiveButton(R.string.cpr_accept) { _, _ -> writePidOnContact(requireActivity() as LoginActivity) }
            .setNegativeButton(R.string.cancel, null)
            .create()

        val updateText = Observer<String> {
            text.text = viewModel.cprDialogInformationText.value + "\n\n" + viewModel.cprDialogAgreementText.value
        }
        viewModel.cprDialogInformationText.observe(this, updateText)
        viewModel.cprDialogAgreementText.observe(this, updateText)
        // Consent is possible only once the texts have been shown.
        viewModel.loadingCprSettings.observe(this) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = !it
        }
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = viewModel.loadingCprSettings.value != true
        }

        viewModel.getNemIdSettings(requireContext())
        return dialog
    }

    private fun writePidOnContact(activity: LoginActivity) {
        viewModel.isLoggingIn.postValue(true)
        CoreAppService.instance.writePIDOnContact(
            NemIDAuthenticationParams(pid, packageId, useTestDomain, ""),
            object : CoreApiService.OnEmptyResponseListener {
                override fun onSuccess() {
                    activity.runOnUiThread { activity.loginUsingNemId(pid) }
                }

                override fun onFailed(message: String) {
                    onWriteFailed(activity)
                }

                override fun onError(message: String) {
                    onWriteFailed(activity)
                }
            })
    }

    /**
     * updateCprFailed keeps LoginActivity.onResume from sending the same flow response again.
     */
    private fun onWriteFailed(activity: LoginActivity) {
        viewModel.updateCprFailed.postValue(true)
        viewModel.isLoggingIn.postValue(false)
        activity.runOnUiThread {
            AlertDialog.Builder(activity)
                .setMessage(viewModel.cprDialogFailMessage.value)
                .setPositiveButton(viewModel.cprDialogFailMessageTitle.value, null)
                .show()
        }
    }
}
