/*
 * Shows one document in a fragment, fetching it by one of four routes chosen from the fragment
 * arguments, and lets the user save its bytes to a file they pick. onCreateView reads the
 * arguments, and onViewCreated starts the download and the read marking. The response callbacks
 * render content either in the PDF view or in the economyContent view, and keep the bytes and MIME
 * type in rawBytes and rawMimeType for saving. The options menu item opens the system
 * create-document picker, and onActivityResult writes the stored bytes to the returned URI.
 * updateState drives the progress indicator and the empty/error label.
 */
package dk.taltatix.beboerapp.ui.document

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.FragmentViewDocumentBinding
import dk.taltatix.beboerapp.models.DocumentContentModel
import dk.taltatix.beboerapp.models.DocumentModel
import dk.taltatix.beboerapp.models.core.documents.Document
import dk.taltatix.beboerapp.models.core.selfservice.complaints.File
import dk.taltatix.beboerapp.utils.ApiService
import dk.taltatix.beboerapp.utils.AppService
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.UserSession
import java.io.IOException

/**
 * Also acts as the response listener for text-based document content, so onSuccess, onFailed and
 * onError below are the callbacks of the getDocumentContent requests.
 */
class ViewDocumentFragment: Fragment(), CoreApiService.OnResponseListener<DocumentContentModel> {

    // View binding implementation
    private var _binding: FragmentViewDocumentBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!

    // Model objects
    private var coreModel: Document? = null
    /**
     * At most one of the four source fields is expected to drive a load; downloadDocument uses the
     * first non-null in the order model, activeTermination, coreModel, complaintFile.
     */
    private var activeTermination: Int? = null
    private var model: DocumentModel? = null
    private var complaintFile: File? = null
    /**
     * Filled by the success callbacks; rawMimeType keeps its PDF default unless a non-PDF branch
     * overwrites it.
     */
    private var rawBytes: ByteArray? = null
    private var rawMimeType = "application/pdf"

    // Fragment shared view model
    val viewModel: DocumentsViewModel by activityViewModels()

    // Fragment lifecycle methods
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentViewDocumentBinding.inflate(inflater, container, false)

        // Each cast throws ClassCastException if the argument under that key holds another type.
        this.arguments?.getSerializable("model")?.let {
            model = it as DocumentModel
        }

        this.arguments?.getSerializable("coreModel")?.let {
            coreModel = it as Document
        }

        this.arguments?.getSerializable("activeTermination")?.let {
            activeTermination = it as Int
        }

        this.arguments?.getSerializable("complaint_file")?.let {
            complaintFile = it as File
        }

        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Loading and read marking start together; markAsViewed does not wait for the content.
        downloadDocument()
        markAsViewed()
    }

    // Fragment options menu override methods
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Drops items added by the host or other fragments, so only the viewdocument menu shows.
        menu.clear()

        inflater.inflate(R.menu.viewdocument, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_downloaddocument -> {
                saveDocumentToPhone()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    // ----------------------------------------------------------- //
    // Fragment primary methods
    // ----------------------------------------------------------- //

    private fun saveDocumentToPhone() {
        // A visible empty label means the last load failed, so there is nothing to save.
        if (binding.empty.isVisible) return
        // The suggested name starts as the document name and is replaced in order: termination
        // number, then note ID, then file name plus type. If both model and activeTermination are
        // set, the name comes from activeTermination even though the content came from model.
        var filename: String? = model?.documentName

        if (this.activeTermination != null) {
            filename = this.activeTermination.toString()
        } else if (this.coreModel != null) {
            filename = this.coreModel?.noteID.toString()
        } else if (this.complaintFile != null) {
            // This joins fileName and fileType directly. A null on either side becomes the text
            // "null" in the name.
            filename = this.complaintFile?.fileName + this.complaintFile?.fileType
        }

        // The picker creates the target file and returns its URI through onActivityResult.
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            // The MIME type is that of the loaded content.
            type = rawMimeType
            putExtra(Intent.EXTRA_TITLE, filename)
        }

        // Request code 1 is the value onActivityResult checks.
        startActivityForResult(intent, 1)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                // A null intent or URI throws NullPointerException here, which the IOException
                // handler does not catch.
                val uri = data!!.data
                val outputStream = uri?.let { context?.contentResolver?.openOutputStream(it) }!!

                // rawBytes holds the bytes of the loaded content.
                rawBytes?.let { outputStream.write(it) }

                outputStream.close()
            } catch(e: IOException) {
                Toast.makeText(this.context, "Fail to write file", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * All content views are hidden and the progress shown before any request, so a new load starts
     * from a clean state. If no source field is set, no request is made and the progress stays
     * visible.
     */
    private fun downloadDocument() {
        binding.economyContent.visibility = View.GONE
        binding.pdfView.visibility = View.GONE
        binding.empty.visibility = View.GONE
        updateState(true)

        if (model != null) {
            CoreAppService.instance.getDocumentContent(model!!.documentType, model!!.documentKey, model!!.documentId, this)
        } else if (activeTermination != null) {
            // This route uses the session scope as the key and the termination number as the
            // document ID.
            CoreAppService.instance.getDocumentContent("lejere", UserSession.instance.authenticationResult.scope, activeTermination!!, this)
        } else if (coreModel != null) {
            CoreAppService.instance.getDocumentContent(coreModel!!.CDLTType, coreModel!!.CDLTKey, coreModel!!.noteID, this)
        } else if (complaintFile != null) {
            // Complaint files come back as raw bytes rather than a content model, so an inline
            // listener forwards success to setComplaintDocument and failures to this fragment's
            // own handlers.
            CoreAppService.instance.getComplaintFile(complaintFile!!.catId, complaintFile!!.folderId, complaintFile!!.fileId, object: CoreApiService.OnResponseListener<ByteArray> {
                override fun onSuccess(result: ByteArray) {
                    setComplaintDocument(result, complaintFile!!.contentType)
                }

                override fun onFailed(message: String) {
                    this@ViewDocumentFragment.onFailed(message)
                }

                override fun onError(message: String) {
                    this@ViewDocumentFragment.onError(message)
                }
            })
        }
    }

    override fun onSuccess(result: DocumentContentModel) {
        // The callback may arrive off the main thread, so views are only touched inside
        // runOnUiThread. activity?. skips them if the fragment is no longer attached.
        activity?.runOnUiThread {
            // A response without data is shown as "file not found" rather than as a general
            // failure.
            if (result.data == null) {
                updateState(false, false, getString(R.string.could_not_find_file))
                return@runOnUiThread
            }

            // For PDFs, data is Base64 text that must be decoded before the PDF view can render
            // it; any other MIME type is treated as text.
            if (result.mimeType == "application/pdf") {
                val decodedBytes = Base64.decode(result.data, Base64.DEFAULT)
                // onError shows the error label and onLoad hides the progress; the view is made
                // visible before load() starts rendering.
                binding.pdfView
                    .fromBytes(decodedBytes)
                    .onError { t ->
                        t.message?.let { Log.w("ViewDocumentFragment", it) }
                        updateState(false, false, t.message)
                    }
                    .onLoad { pages ->
                        Log.d("ViewDocumentFragment", pages.toString())
                        updateState(false)
                    }.also {
                        binding.pdfView.visibility = View.VISIBLE
                    }.load()

                rawBytes = decodedBytes
            } else {
                result.data?.let { binding.economyContent.loadData(it, result.mimeType, "utf-8") }
                // Text content is saved as the UTF-8 bytes of the string, with its own MIME type.
                rawBytes = result.data?.toByteArray()
                rawMimeType = result.mimeType
                binding.economyContent.visibility = View.VISIBLE
                updateState(false)
            }
        }
    }

    /**
     * Mirrors onSuccess, but the bytes arrive already decoded, so the PDF path uses them as they
     * are.
     */
    fun setComplaintDocument(result: ByteArray?, mimeType: String) {
        activity?.runOnUiThread {
            if (result == null) {
                updateState(false, false, getString(R.string.could_not_find_file))
                return@runOnUiThread
            }

            if (mimeType == "application/pdf") {
                binding.pdfView
                    .fromBytes(result)
                    .onError { t ->
                        t.message?.let { Log.w("ViewDocumentFragment", it) }
                        updateState(false, false, t.message)
                    }
                    .onLoad { pages ->
                        Log.d("ViewDocumentFragment", pages.toString())
                        updateState(false)
                    }.also {
                        binding.pdfView.visibility = View.VISIBLE
                    }.load()

                rawBytes = result
            } else {
                // Other content, such as an image, is shown as it is.
                binding.economyContent.loadData(Base64.encodeToString(result, Base64.DEFAULT), mimeType, "base64")
                binding.economyContent.visibility = View.VISIBLE
                updateState(false)
                rawBytes = result
                rawMimeType = mimeType
            }
        }

        // Runs outside the UI-thread block, on the thread that called this method, after each
        // complaint file result.
        markAsViewed()
    }

    override fun onFailed(message: String) {
        Log.w("DocumentViewHolder", "Failed retrieving document: $message")
        // An empty message does not match the not-found text, so updateState shows the general
        // failed-loading text.
        updateState(false, false, "")
    }

    override fun onError(message: String) {
        Log.w("DocumentViewHolder", "Error retrieving document")
        // The server message reaches the label only if it equals the not-found string; any other
        // message shows the failed-loading text.
        updateState(false, false, message)
    }

    /**
     * Only model and activeTermination supply an ID, so documents opened from coreModel or
     * complaintFile send no request. A model already marked read is skipped.
     */
    private fun markAsViewed() {
        var documentIdNullable: Int? = null
        var readState = false
        if (model != null) {
            documentIdNullable = model!!.documentId
            readState = model!!.isRead
        } else if (activeTermination != null) {
            documentIdNullable = activeTermination
        }

        if (!readState && documentIdNullable != null) {
            AppService.instance.markDocumentAsRead(documentIdNullable, object : ApiService.OnEmptyResponseListener {
                override fun onSuccess() {
                    // The view model lists are changed only after the server confirms, and on the
                    // UI thread.
                    activity?.runOnUiThread {
                        val data = viewModel.documentData.value

                        if (data != null) {
                            val holderIndex = data.Documents.indexOfFirst { it.documentId == documentIdNullable }
                            if (holderIndex != -1) {
                                // Only the first document with the matching ID is flagged as read.
                                data.Documents.firstOrNull { d -> d.documentId == documentIdNullable }?.isRead = true
                            }

                            if (model != null) {
                                for (docGroup in data.DocumentGroups) {
                                    // Moves one document from unread to read in the model's group;
                                    // for example, 3 read and 2 unread become 4 read and 1 unread.
                                    if (docGroup.id == model!!.documentGroup.id) {
                                        docGroup.numberOfDocumentsRead = docGroup.numberOfDocumentsRead + 1
                                        docGroup.numberOfDocumentsUnRead = docGroup.numberOfDocumentsUnRead - 1
                                    }
                                }
                            }

                            // Writes the changed object back so the holder publishes the in-place
                            // edits.
                            viewModel.documentData.value = data
                        }

                        val searchData = viewModel.searchDocumentData.value
                        if (searchData != null) {
                            val holderIndex = searchData.indexOfFirst { it.noteID == documentIdNullable }
                            if (holderIndex != -1) {
                                searchData[searchData.indexOfFirst { d -> d.noteID == documentIdNullable }]
                            }

                            viewModel.searchDocumentData.value = searchData
                        }
                    }
                }

                // Failures leave the cached lists unchanged and show nothing to the user.
                override fun onFailed(message: String) {}
                override fun onError(message: String) {}
            })
        }
    }

    /**
     * Loading shows the progress only if it is not already on screen. Finishing hides it and shows
     * the empty label only when wasSuccess is false.
     */
    private fun updateState(isLoading: Boolean, wasSuccess: Boolean = true, message: String? = null) {
        activity?.runOnUiThread {
            if (isLoading && !binding.progress.isShown) {
                binding.progress.visibility = View.VISIBLE
                binding.progress.show()
            } else if (!isLoading) {
                binding.progress.hide()
                binding.empty.visibility = if (wasSuccess) View.GONE else View.VISIBLE

                // Only the exact not-found string is shown as is. Any other message, including
                // null or "", is replaced by the failed-loading text.
                binding.empty.text = if (message == getString(R.string.could_not_find_file)) message else getString(R.string.failed_loading_document)
            }
        }
    }

}
