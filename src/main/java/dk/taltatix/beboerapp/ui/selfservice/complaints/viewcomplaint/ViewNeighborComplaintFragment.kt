/*
 * Shows one neighbor complaint read-only and sends taps on its attached files to a viewer chosen
 * by file extension. onCreateView reads the "id" argument, asks the view model to load that
 * complaint, sets up the file list, and then subscribes to the view model's three LiveData fields.
 * The complaint fills the text fields and the file list, while the loading and failed flags show
 * or hide the progress and error views. Fields with blank text are hidden through setField, so the
 * screen shows only what the complaint contains. The whole layout stays hidden until a non-null
 * complaint arrives.
 */
package dk.taltatix.beboerapp.ui.selfservice.complaints.viewcomplaint

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.adapters.ComplaintFileAdapter
import dk.taltatix.beboerapp.databinding.FragmentViewNeighborComplaintBinding
import dk.taltatix.beboerapp.helpers.DateHelper
import dk.taltatix.beboerapp.models.Attachment
import dk.taltatix.beboerapp.models.core.selfservice.complaints.File
import dk.taltatix.beboerapp.models.core.selfservice.complaints.NeighborComplaint
import dk.taltatix.beboerapp.utils.CoreAppService

class ViewNeighborComplaintFragment : Fragment() {

    private var _binding: FragmentViewNeighborComplaintBinding? = null
    /**
     * Throws a NullPointerException if read while _binding is null, so it is only used from
     * onCreateView onward.
     */
    private val binding get() = _binding!!
    /**
     * Created with the fragment instance rather than obtained through a ViewModelProvider, so its
     * LiveData lives exactly as long as this fragment object.
     */
    private val viewModel = ViewNeighborComplaintViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentViewNeighborComplaintBinding.inflate(layoutInflater, container, false)
        // getLong returns 0 when the key is absent, so id is null only when there are no arguments
        // at all. If arguments exist but hold no "id", the load runs for id 0.
        val id = arguments?.getLong("id")
        id?.run {
            viewModel.get(id)
        }
        // The adapter is created before subscribing so that the complaint observer can submit its
        // file list into it.
        val adapter = setupList()
        subscribeAdapter(adapter)
        return binding.root
    }

    private fun setupView(model: NeighborComplaint) {
        binding.name.text = model.name
        binding.address.text = model.address
        binding.postalCode.text = model.postalCode
        binding.city.text = model.city
        binding.phone.text = model.phone
        binding.email.text = model.email
        binding.neighborName.text = model.neighborName
        binding.neighborAddress.text = model.neighborAddress
        binding.neighborPostalCode.text = model.neighborPostalCode
        binding.neighborCity.text = model.neighborCity
        // The witness block has its own header, which setField does not handle, so the blank case
        // hides the header, title and content here.
        if (model.witnessDescription.isNotBlank()) {
            setField(
                binding.witnessDescription.title,
                binding.witnessDescription.content,
                getString(R.string.witness_view_title),
                model.witnessDescription
            )
        } else {
            binding.witnessHeader.visibility = View.GONE
            binding.witnessDescription.title.visibility = View.GONE
            binding.witnessDescription.content.visibility = View.GONE
        }

        setField(
            binding.incidentLocation.title,
            binding.incidentLocation.content,
            getString(R.string.selfservice_complaint_incident_location_title),
            model.incidentLocation
        )

        setField(
            binding.incidentDescription.title,
            binding.incidentDescription.content,
            getString(R.string.selfservice_complaint_incident_timestamp_title),
            DateHelper.formatDate(model.incidentTimestamp, "EEE 'd.' dd-MM-yy 'kl.' HH:mm")
        )

        setField(
            binding.incidentTimestamp.title,
            binding.incidentTimestamp.content,
            getString(R.string.selfservice_complaint_incident_description_title),
            model.description
        )

        setField(
            binding.incidentRelatedCase.title,
            binding.incidentRelatedCase.content,
            getString(R.string.selfservice_complaint_earlier_casenumber),
            model.relatedCaseNumber
        )
    }

    private fun setupList(): ComplaintFileAdapter {
        val adapter = ComplaintFileAdapter(::onFileClicked)
        binding.fileList.adapter = adapter
        val linearLayoutManager = LinearLayoutManager(requireContext())
        binding.fileList.layoutManager = linearLayoutManager

        // A divider is added only when the list has none, so running setup again on the same
        // RecyclerView does not stack dividers.
        if (binding.fileList.itemDecorationCount == 0) {
            binding.fileList.addItemDecoration(
                DividerItemDecoration(
                    binding.fileList.context,
                    linearLayoutManager.orientation
                )
            )
        }

        return adapter
    }

    private fun subscribeAdapter(adapter: ComplaintFileAdapter) {
        // Observers are tied to viewLifecycleOwner, so they stop receiving updates once the
        // fragment's view is destroyed.
        viewModel.complaint.observe(viewLifecycleOwner) {
            if (it != null) {
                binding.layout.visibility = View.VISIBLE
                setupView(it)
                adapter.submitList(it.files)
                // This code only ever hides the attachment header; for a complaint with files, the
                // header keeps whatever visibility the layout gives it.
                if (it.files.isEmpty()) {
                    binding.attachmentHeader.visibility = View.GONE
                }
            }
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            if (it) {
                binding.progress.visibility = View.VISIBLE
            } else {
                binding.progress.visibility = View.GONE
            }
        }

        viewModel.failed.observe(viewLifecycleOwner) {
            if (it) {
                binding.error.visibility = View.VISIBLE
            } else {
                binding.error.visibility = View.GONE
            }
        }
    }

    /**
     * Images go to the image viewer with an Attachment built from a download URL. PDFs go to the
     * document viewer with the serialized file. Any other type goes to the unsupported-file
     * screen, which offers a download.
     */
    private fun onFileClicked(file: File) {
        val bundle = Bundle()
        bundle.putSerializable("complaint_file", file)
        // The comparison is exact and case-sensitive and includes the dot, so ".JPG" or "jpg"
        // falls through to the unsupported-file branch.
        if (file.fileType == ".jpg" || file.fileType == ".png") {
            // For catId 3, folderId 7 and fileId 42, the query ends in
            // "?catId=3&folderId=7&fileId=42" after the service's base address.
            val filePath = CoreAppService.instance.baseAddress + "/V1/Complaints/DownloadFile/DownloadFile?catId=${file.catId}&folderId=${file.folderId}&fileId=${file.fileId}"
            val attachement = Attachment(
                "",
                0,
                file.fileName,
                "",
                filePath
            )
            val bundle = bundleOf(
                "attachment" to attachement,
                "isEditable" to false,
                "test" to true,
                "isComplaint" to true,
                )
            findNavController().navigate(R.id.action_view_neighbor_complaint_to_view_image, bundle)
        } else if (file.fileType == ".pdf") {
            findNavController().navigate(
                R.id.action_view_neighbor_complaint_to_view_document,
                bundle
            )
        } else {
            val args = Bundle()
            args.putInt("catId", file.catId)
            args.putLong("fileId", file.fileId)
            args.putInt("folderId", file.folderId)
            args.putString("contentType", file.contentType)
            // The name and extension are joined directly, so fileName "report" with fileType
            // ".docx" becomes "report.docx".
            args.putString("fileName", file.fileName + file.fileType)
            args.putSerializable("complaint_file", file)
            findNavController().navigate(
                R.id.action_view_neighbor_complaint_to_view_unsupported_file,
                args
            )
        }
    }

    /**
     * Blank text (empty or whitespace only) hides both the title and the content view. Otherwise
     * the label and text are written without changing visibility.
     */
    private fun setField(
        title: TextView,
        content: TextView,
        label: String,
        text: String,
    ) {
        if (text.isBlank()) {
            title.visibility = View.GONE
            content.visibility = View.GONE
        } else {
            title.text = label
            content.text = text
        }
    }
}
