/*
 * Builds an AlertDialog in code with a text view and a numeric CPR field. The text is filled from
 * LoginViewModel, and the accept button stays disabled while the NemID settings load. Accepting
 * calls writePIDOnContact; success hands the PID to LoginActivity.loginUsingNemId, and failure or
 * error goes to onWriteFailed.
 */
package dk.taltatix.beboerapp.ui.login

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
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
 * settings. Consent writes the PID on the contact of the CPR number entered, and the login is then
 * tried again.
 */
class CprDialogFragment(
        private val pid: String,
        private val packageId: String,
        private val useTestDomain: Boolean
) : DialogFragment() {

    private val viewModel: LoginViewModel by activityViewModels()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val text = TextView(requireContext())
        // Converts 24 dp to pixels; at density 2.0 this gives 48 px.
        val padding = (24 * resources.displayMetrics.density).toInt()
        val cpr = EditText(requireContext())
        cpr.inputType = InputType.TYPE_CLASS_NUMBER
        cpr.setHint(R.string.cpr_number)
        val view = LinearLayout(requireContext())
        view.orientation = LinearLayout.VERTICAL
        view.setPadding(padding, padding, padding, 0)
        view.addView(text)
        view.addView(cpr)

        // The positive button casts the activity to LoginActivity, so this dialog must be shown
        // from one.
        val dialog = AlertDialog.Builder(requireContext())
            .setView(view)
            .setPositiveButton(R.string.cpr_accept) { _, _ -> writePidOnContact(requireActivity() as LoginActivity, cpr.text.toString()) }
            .setNegativeButton(R.string.cancel, null)
            .create()

        // One observer serves both texts, so the text is rebuilt from both current values whenever
        // either changes; a value not yet set prints as null.
        val updateText = Observer<String> {
            text.text = viewModel.cprDialogInformationText.value + "\n\n" + viewModel.cprDialogAgreementText.value
        }
        viewModel.cprDialogInformationText.observe(this, updateText)
        viewModel.cprDialogAgreementText.observe(this, updateText)
        // Consent is possible only once the texts have been shown.
        viewModel.loadingCprSettings.observe(this) {
            // getButton returns null before the dialog is shown, hence the ?. call; the show
            // listener below applies the state at that moment.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE)?.isEnabled = !it
        }
        dialog.setOnShowListener {
            // If loadingCprSettings has no value yet, it counts as not loading, so the button
            // starts enabled.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = viewModel.loadingCprSettings.value != true
        }

        // Requested after the observers are attached, so the loaded texts and the loading state
        // reach the dialog.
        viewModel.getNemIdSettings(requireContext())
        return dialog
    }

    private fun writePidOnContact(activity: LoginActivity, cpr: String) {
        // Within this class only onWriteFailed sets isLoggingIn back to false.
        viewModel.isLoggingIn.postValue(true)
        // The packageId given at construction fills the appId field of the body.
        CoreAppService.instance.writePIDOnContact(
            NemIDAuthenticationParams(pid, packageId, useTestDomain, cpr),
            object : CoreApiService.OnEmptyResponseListener {
                override fun onSuccess() {
                    // Posted to the UI thread, since this callback does not say which thread it
                    // runs on.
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
            // The fail texts come from the NemID settings, and the title is used as the button
            // label; either is null if those settings never loaded.
            AlertDialog.Builder(activity)
                .setMessage(viewModel.cprDialogFailMessage.value)
                .setPositiveButton(viewModel.cprDialogFailMessageTitle.value, null)
                .show()
        }
    }
}
