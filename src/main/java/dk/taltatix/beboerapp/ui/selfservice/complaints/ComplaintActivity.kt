package dk.taltatix.beboerapp.ui.selfservice.complaints

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.ui.setupActionBarWithNavController
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.models.ExtendedAttachment

/**
 * Hosts the complaint form (nav_complaint graph) and its image viewer, which share
 * ComplaintViewModel through this activity.
 */
class ComplaintActivity : AppCompatActivity() {

    companion object {
        private const val PICK_ATTACHMENT_REQUEST = 1
    }

    private val viewModel: ComplaintViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint)
        setupActionBarWithNavController(findNavController(R.id.nav_host_fragment_complaint))
    }

    override fun onSupportNavigateUp(): Boolean {
        return findNavController(R.id.nav_host_fragment_complaint).navigateUp() || super.onSupportNavigateUp()
    }

    /**
     * Lets the user pick a file. The result is added to the pending attachments.
     */
    fun addAttachment() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        startActivityForResult(intent, PICK_ATTACHMENT_REQUEST)
    }

    /**
     * Opens a file that is not an image in an app of the user's choice.
     */
    fun openAttachment(attachment: ExtendedAttachment) {
        val uri = Uri.parse(attachment.url)
        val intent = Intent(Intent.ACTION_VIEW)
        intent.setDataAndType(uri, contentResolver.getType(uri))
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, attachment.originalFilename))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == PICK_ATTACHMENT_REQUEST && resultCode == Activity.RESULT_OK && uri != null) {
            // Reassigning the list notifies the form, which rebuilds its attachment list.
            viewModel.pendingAttachments.value!!.add(ExtendedAttachment(uri.toString(), getFileName(uri)))
            viewModel.pendingAttachments.value = viewModel.pendingAttachments.value
        }
    }

    private fun getFileName(uri: Uri): String {
        contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst() && !it.isNull(0)) {
                return it.getString(0)
            }
        }
        return uri.lastPathSegment ?: uri.toString()
    }
}
