package dk.taltatix.beboerapp.ui.selfservice.complaints

import android.view.View

/**
 * Retries the upload of the files that failed, to the complaint already created.
 */
class SubmitFilesFailedListener(
    private val fragment: ComplaintFragment,
    private val createdEntityId: Long,
    private val dialog: SubmitComplaintDialog
) : View.OnClickListener {

    override fun onClick(v: View?) {
        val failedAttachments = fragment.viewModel.failedAttachments.value!!
        val retryAttachments = ArrayList(failedAttachments)
        failedAttachments.clear()
        fragment.iterateUploadForAttachments(createdEntityId, dialog, retryAttachments)
    }
}
