/*
 * Lets the user save a complaint attachment that has no in-app viewer to a location of their
 * choice. The screen takes the file from the "complaint_file" argument; without it, the file name
 * and download button are hidden. Tapping download opens the system create-document picker. The
 * returned URI is handed to the service, which fetches the file into it and reports the result
 * through setDownloadState.
 */
package dk.taltatix.beboerapp.ui.selfservice.complaints.viewcomplaint

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.FragmentViewUnsupportedFileBinding
import dk.taltatix.beboerapp.models.core.selfservice.complaints.File
import dk.taltatix.beboerapp.utils.CoreAppService
import java.io.IOException

class ViewUnsupportedFileFragment : Fragment() {
    private var _binding: FragmentViewUnsupportedFileBinding? = null
    private val binding get() = _binding!!
    /**
     * Set only when the argument is present; onViewCreated checks isInitialized before anything
     * reads it.
     */
    private lateinit var file: File
    private var rawBytes: ByteArray? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentViewUnsupportedFileBinding.inflate(inflater, container, false)
        val selectedFile = arguments?.getSerializable("complaint_file")
        if (selectedFile != null) {
            file = selectedFile as File
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Hiding the download button when file is missing keeps downloadFileToPhone, which reads
        // file, from running without it.
        if (::file.isInitialized) {
            binding.filename.text = file.fileName
        } else {
            binding.filename.visibility = View.GONE
            binding.downloadFile.visibility = View.GONE
        }
        binding.downloadFile.setOnClickListener {
            downloadFileToPhone()
        }
    }

    private fun downloadFileToPhone() {
        // ACTION_CREATE_DOCUMENT lets the user choose where the file is created. Its MIME type and
        // suggested name come from the complaint file, and request code 1 matches the check in
        // onActivityResult.
        val createFileIntent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        createFileIntent.addCategory(Intent.CATEGORY_OPENABLE)
        createFileIntent.type = file.contentType
        createFileIntent.putExtra(Intent.EXTRA_TITLE, file.fileName)
        startActivityForResult(createFileIntent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code, or from a cancelled picker, are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val uri = data!!.data
            if (uri == null) {
                Log.d("onActivityResult", "URI not found")
                try {
                    val stream = data.data?.run {
                        context?.contentResolver?.openOutputStream(this)
                    }
                    stream!!
                    rawBytes?.let { stream.write(it) }
                    stream.close()
                } catch (e: IOException) {
                    Toast.makeText(this.context, "Fail to write file", Toast.LENGTH_SHORT).show()
                }
            } else {
                // The button stays hidden while the download runs so a second save cannot start;
                // setDownloadState shows it again whatever the outcome.
                binding.progress.show()
                binding.downloadFile.visibility = View.GONE
                CoreAppService.instance.getComplaintFile(
                    requireContext(),
                    file.catId,
                    file.folderId,
                    file.fileId,
                    uri
                ) {
                    setDownloadState(it)
                }
            }
        }
    }

    private fun setDownloadState(success: Boolean) {
        // The download callback may run off the main thread, so view changes are posted to it;
        // they are skipped once the fragment is no longer attached.
        activity?.runOnUiThread {
            // The progress indicator stops and the button returns in both outcomes; only the
            // message shown differs.
            binding.progress.hide()
            binding.downloadFile.visibility = View.VISIBLE
            if (!success) {
                binding.error.visibility = View.VISIBLE
            } else {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.file_has_been_downloaded),
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }
}
