package dk.taltatix.beboerapp.ui.selfservice.complaints

import dk.taltatix.beboerapp.models.ExtendedAttachment
import dk.taltatix.beboerapp.utils.CoreApiService

/**
 * Handles the upload of pendingAttachments[0]. A failed file is collected in the view model's
 * failedAttachments. Then the next file is uploaded, or the result is shown when none are left.
 */
class UploadAttachmentListener(
    private val pendingAttachments: ArrayList<ExtendedAttachment>,
    private val fragment: ComplaintFragment,
    private val createdEntityId: Long,
    private val dialog: SubmitComplaintDialog
) : CoreApiService.OnResponseListener<Long> {

    override fun onSuccess(result: Long) {
        next()
    }

    override fun onFailed(message: String) {
        fragment.viewModel.failedAttachments.value!!.add(pendingAttachments[0])
        next()
    }

    override fun onError(message: String) {
        fragment.viewModel.failedAttachments.value!!.add(pendingAttachments[0])
        next()
    }

    private fun next() {
        // A copy, so the list shown by the form is left as it is.
        val remaining = ArrayList(pendingAttachments.subList(1, pendingAttachments.size))
        when {
            remaining.isNotEmpty() -> fragment.iterateUploadForAttachments(createdEntityId, dialog, remaining)
            fragment.viewModel.failedAttachments.value!!.isNotEmpty() -> fragment.onSubmitComplaintFilesFailed(createdEntityId, dialog)
            else -> fragment.onSubmitComplaintSuccess()
        }
    }
}
