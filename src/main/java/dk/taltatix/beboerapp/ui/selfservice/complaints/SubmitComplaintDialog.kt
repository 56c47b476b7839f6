package dk.taltatix.beboerapp.ui.selfservice.complaints

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window

import androidx.core.content.ContextCompat

import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.DialogSubmitComplaintBinding

/**
 * Shows the progress of submitting a complaint and its files, and then the result. It cannot be
 * cancelled until a result is set.
 */
class SubmitComplaintDialog(context: Context) : Dialog(context) {

    private val binding = DialogSubmitComplaintBinding.inflate(layoutInflater)
    private var hasResult = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(binding.root)
        setCancelable(false)
        binding.ok.setOnClickListener { dismiss() }
    }

    /**
     * Shows a step of the submission, with the progress indicator.
     */
    fun update(title: String, message: String) {
        hasResult = false
        setCancelable(false)
        setTexts(title, message)
        binding.progress.visibility = View.VISIBLE
        binding.ok.visibility = View.GONE
        binding.retry.visibility = View.GONE
    }

    fun setResult(title: String, message: String, success: Boolean) {
        setResult(title, message, success, false, null)
    }

    /**
     * Shows the result. With showRetry the retry button is shown and calls retryListener.
     */
    fun setResult(title: String, message: String, success: Boolean, showRetry: Boolean, retryListener: SubmitFilesFailedListener?) {
        hasResult = true
        setCancelable(true)
        setTexts(title, message)
        binding.message.setTextColor(ContextCompat.getColor(context, if (success) R.color.colorGreen else R.color.colorRed))
        binding.progress.visibility = View.GONE
        binding.ok.visibility = View.VISIBLE
        binding.retry.visibility = if (showRetry) View.VISIBLE else View.GONE
        binding.retry.setOnClickListener(retryListener)
    }

    /**
     * Without force the dialog stays open while the submission is still running.
     */
    fun dismiss(force: Boolean) {
        if (force || hasResult) {
            dismiss()
        }
    }

    private fun setTexts(title: String, message: String) {
        binding.title.text = title
        binding.title.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        binding.message.text = message
    }
}
