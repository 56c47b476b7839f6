package dk.taltatix.beboerapp.ui.selfservice.complaints

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.adapters.ExtendedAttachmentAdapter
import dk.taltatix.beboerapp.adapters.OnAddExtendedAttachmentListener
import dk.taltatix.beboerapp.adapters.OnOpenExtendedAttachmentListener
import dk.taltatix.beboerapp.databinding.FragmentSelfserviceComplaintBinding
import dk.taltatix.beboerapp.helpers.DateHelper
import dk.taltatix.beboerapp.models.ExtendedAttachment
import dk.taltatix.beboerapp.models.core.selfservice.complaints.CreateNeighborComplaint
import dk.taltatix.beboerapp.utils.CoreApiService
import java.util.Calendar
import java.util.Date

class ComplaintFragment : Fragment(),
    DatePickerDialog.OnDateSetListener,
    TimePickerDialog.OnTimeSetListener,
    OnAddExtendedAttachmentListener,
    OnOpenExtendedAttachmentListener {

    companion object {
        private const val SUBMIT_DIALOG_TIME_OUT: Long = 3000
    }
    private var _binding: FragmentSelfserviceComplaintBinding? = null
    /**
     * Non-null accessor for the view binding. It is only valid between onCreateView and the
     * destruction of the view, and throws a NullPointerException outside that window.
     */
    private val binding get() = _binding!!

    internal val viewModel: ComplaintViewModel by activityViewModels()

    internal var submitDialog: SubmitComplaintDialog? = null

    private var incidentYear: Int? = null
    private var incidentMonth: Int? = null
    private var incidentDay: Int? = null
    private var incidentHour: Int? = null
    private var incidentMinutes: Int? = null
    private var incidentTimestamp: Date? = null

    private lateinit var attachmentsAdapter: ExtendedAttachmentAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSelfserviceComplaintBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.getTenantInfo(requireActivity())

        binding.hasWitnesses.setOnCheckedChangeListener { _, _ -> toggleWitnessFields() }
        // Applies the initial checkbox state once, because the listener only fires on later
        // changes.
        toggleWitnessFields()

        // The emitted value is not used. toggleContent reads tenantInfo, errorMessage and the
        // fetching flag directly from the view model.
        viewModel.isFetchingData.observe(viewLifecycleOwner, Observer { _ ->
            toggleContent()
        })
        // Runs once right away so the layout matches the current state even before the observer
        // delivers a value.
        toggleContent()

        binding.submitButton.setOnClickListener {
            submitComplaint()
        }

        binding.incidentTimestamp.setOnClickListener { showDatePicker() }

        viewModel.pendingAttachments.observe(viewLifecycleOwner, Observer { attachments ->
            attachments?.let {
                setupAdapterForList(it)
            }
        })

        // Requires pendingAttachments to already hold a list. The !! throws if it is null.
        setupAdapterForList(viewModel.pendingAttachments.value!!)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun showDatePicker() {
        val calendar = Calendar.getInstance()

        // DatePickerDialog(context, override?, year, month, day)
        val datePickerDialog = DatePickerDialog(
            requireContext(),
            this,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        // restrict max date to today
        datePickerDialog.datePicker.maxDate = calendar.timeInMillis

        datePickerDialog.show()
    }

    /**
     * Called when a date has been set in the datePickerDialog
     */
    override fun onDateSet(datePicker: DatePicker?, year: Int, month: Int, day: Int) {
        // Note month returns 0-11 (with logical months: 0 equals Jan, 1 equals Feb...)
        val calendar = Calendar.getInstance()
        incidentYear = year
        // The month is 0-based, as Calendar expects, and is passed unchanged to calendar.set in
        // updateTimestamp.
        incidentMonth = month
        incidentDay = day
        // Hour and minutes are prefilled from now, so the timestamp is complete even if the time
        // dialog is cancelled.
        incidentHour = calendar.get(Calendar.HOUR_OF_DAY)
        incidentMinutes = calendar.get(Calendar.MINUTE)

        // set the timestamp to the current hour & minutes until a time has been picked
        updateTimestamp()

        // The last argument is true, so the time picker uses the 24-hour view. It only opens after
        // a date has been set.
        val timePickerDialog = TimePickerDialog(requireContext(), this, incidentHour!!, incidentMinutes!!, true)
        timePickerDialog.show()
    }

    /**
     * Called when an hour & minutes has been set in the timePickerDialog (shown after a date has been specified - incident date and time is two different stages)
     */
    override fun onTimeSet(timePicker: TimePicker?, hour: Int, minutes: Int) {
        incidentHour = hour
        incidentMinutes = minutes
        updateTimestamp()
    }

    /**
     * Update the input field with the selected date/time when date+time has been selected
     */
    private fun updateTimestamp() {
        // All five parts are required. If any part is null, the text field is cleared, and
        // validateComplaint then reports the timestamp as missing because it only checks that
        // text.
        if (
            incidentYear == null ||
            incidentMonth == null ||
            incidentDay == null ||
            incidentHour == null ||
            incidentMinutes == null
        ) {
            // display nothing if date and time hasn't yet been decided upon
            binding.incidentTimestamp.setText("")
            return
        }

        val calendar = Calendar.getInstance()
        // Only year through minute are set. Seconds and milliseconds keep the values from the
        // moment getInstance was called.
        calendar.set(incidentYear!!, incidentMonth!!, incidentDay!!, incidentHour!!, incidentMinutes!!)

        incidentTimestamp = calendar.time
        // The pattern is the weekday abbreviation, a literal "d.", day-month-two-digit-year, a
        // literal "kl.", then 24-hour time.
        binding.incidentTimestamp.setText(DateHelper.formatDate(incidentTimestamp!!, "EEE 'd.' dd-MM-yy 'kl.' HH:mm"))
    }

    /**
     * Toggle visibility of the witness description input field if witnesses are present/absent
     */
    private fun toggleWitnessFields() {
        // GONE means the hidden witness fields take no space. Their description is only validated
        // while the box is checked.
        binding.witnessFields.visibility = if (binding.hasWitnesses.isChecked) View.VISIBLE else View.GONE
    }

    private fun toggleContent() {
        val tenantInfo = viewModel.tenantInfo.value
        val tenant = tenantInfo?.tenant

        // display and hide either the content or the error message
        if (tenant != null) {
            binding.content.visibility = View.VISIBLE
            binding.progress.visibility = View.GONE
            binding.error.visibility = View.GONE

            // Splits on the first space. The first token is the postal code and the rest is the
            // city: "8000 Aarhus C" gives "8000" and "Aarhus C". With one token, the city becomes "".
            val postCityArr: List<String> = tenant.postCity.split(" ", limit = 2)

            val postalCode = if (postCityArr.isNotEmpty()) postCityArr[0] else ""
            val city = if (postCityArr.size > 1) postCityArr[1] else ""

            binding.name.setText(tenant.fullName)
            binding.address.setText(tenant.address)
            binding.postalCode.setText(postalCode)
            binding.city.setText(city)
            // The telephone number is preferred. The mobile number is used only when telephone is
            // null.
            binding.phone.setText(tenant.telephone ?: tenant.mobile)
            binding.email.setText(tenant.email)
        } else {
            binding.error.text = viewModel.errorMessage.value
            binding.content.visibility = View.GONE
            // The progress indicator shows only while fetching is true. The error shows only once
            // fetching is false (not null) and the message is non-empty.
            binding.progress.visibility = if (viewModel.isFetchingData.value == true) View.VISIBLE else View.GONE
            binding.error.visibility = if (viewModel.isFetchingData.value == false && !viewModel.errorMessage.value.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * Submits the complaint
     *
     * We can't submit the files (attachments) when creating the complaint.
     * The core expects all files to be public assets (available at a remotely accessible location), so we can't use the files stored on the phone.
     * Instead we need to upload them once a complaint instance has been created (via API).
     */
    private fun submitComplaint() {
        // Guards against repeated taps. The flag is cleared only by the failure paths, when their
        // dialog is dismissed.
        if (viewModel.isSubmittingComplaint.value == true) {
            // already submitting, no need to do it again
            return
        }

        val invalidFields = validateComplaint()

        // The builder is created for both branches but only shown when fields are invalid.
        val missingFieldsDialog = AlertDialog.Builder(requireContext())
        missingFieldsDialog.setTitle(getString(R.string.selfservice_missing_required_fields))

        if (invalidFields.size > 0) {
            // invalid; prompt missing fields
            var missingFields = ""
            for (invalidField in invalidFields) {
                // Joins the titles with newlines, so ["A", "B"] becomes "A\nB".
                missingFields = if (missingFields.isEmpty()) invalidField else missingFields + "\n$invalidField"
            }

            missingFieldsDialog.setMessage(missingFields)

            missingFieldsDialog.setPositiveButton(R.string.ok, null)
            missingFieldsDialog.show()
            submitDialog?.dismiss(true)
            return
        }

        // The flag is set before the asynchronous call, so any re-entry returns early at the guard
        // above.
        viewModel.isSubmittingComplaint.value = true

        submitDialog = SubmitComplaintDialog(requireContext())
        submitDialog!!.show()

        // other fields

        val name = binding.name.text.toString()
        val address = binding.address.text.toString()
        val postalCode = binding.postalCode.text.toString()
        val city = binding.city.text.toString()
        val phone = binding.phone.text.toString()
        val email = binding.email.text.toString()

        val culpritName = binding.culpritName.text.toString()
        val culpritAddress = binding.culpritAddress.text.toString()
        val culpritCity = binding.culpritCity.text.toString()
        val culpritPostalCode = binding.culpritPostalCode.text.toString()

        // Relies on updateTimestamp having set incidentTimestamp. The !! throws if it is still
        // null.
        val incidentTimestamp = DateHelper.dateToDateString(incidentTimestamp!!)
        val incidentDescription = binding.incidentDescription.text.toString()
        val incidentRelatedCase = binding.incidentRelatedCase.text.toString()

        // Without witnesses, a fixed text is sent instead of the hidden field's content.
        val witnessDescription = if (binding.hasWitnesses.isChecked) binding.witnessDescription.text.toString() else getString(R.string.no_witnesses)
        val incidentLocation = binding.incidentLocation.text.toString()

        // map the files to a list of their file names, send those, and then upload the files after creating the complaint
        val files = viewModel.pendingAttachments.value!!.map { it.originalFilename }

        val newComplaint = CreateNeighborComplaint(
            neighborCity = culpritCity,
            neighborPostalCode = culpritPostalCode,
            neighborAddress = culpritAddress,
            neighborName = culpritName,
            processingOfPersonalDataConsent = true,
            relatedCaseNumber = incidentRelatedCase,
            description = incidentDescription,
            email = email,
            phone = phone,
            city = city,
            postalCode = postalCode,
            address = address,
            name = name,
            incidentTimestamp = incidentTimestamp,
            incidentLocation = incidentLocation,
            witnessDescription = witnessDescription,
            files = files
        )

        submitDialog!!.update("", getString(R.string.submitting_neighbor_complaint))
        // The callbacks may run off the main thread, so all UI work below goes through
        // runOnUiThread.
        viewModel.submitNeighborComplaint(newComplaint, object : CoreApiService.OnResponseListener<Long> {
            override fun onSuccess(entityId: Long) {
                val attachments = viewModel.pendingAttachments.value

                if (attachments.isNullOrEmpty())  {
                    onSubmitComplaintSuccess();
                } else {
                    // The returned entity id links each uploaded file to the complaint that was
                    // just created.
                    iterateUploadForAttachments(entityId, submitDialog!!, attachments)
                }
            }

            override fun onFailed(message: String) {
                requireActivity().runOnUiThread {
                    // validation error or some issue with the data
                    submitDialog!!.setResult("", getString(R.string.selfservice_sendcomplaint_fail), false)
                    // allow submitting after dialog close
                    submitDialog!!.setOnDismissListener { viewModel.isSubmittingComplaint.value = false }
                }
            }

            override fun onError(message: String) {
                requireActivity().runOnUiThread {
                    // API error
                    submitDialog!!.setResult("", getString(R.string.selfservice_sendcomplaint_fail), false)
                    // allow submitting after dialog close
                    submitDialog!!.setOnDismissListener { viewModel.isSubmittingComplaint.value = false }
                }
            }
        })
    }

    /**
     * Uploads the first pending file.
     * Called on submitComplaint success.
     * When an upload has been succesfully completed, this method will call itself with the remaining attachments if any are left, or initiate onSubmitComplaintSuccess()
     * Failures will cause remaining attachments to be removed from the queue and will add the specific attachment to be collected for viewModel.failedAttachments
     *
     * @param createdEntityId Long
     * @param dialog SubmitComplaintDialog
     * @param pendingAttachments ArrayList<ExtendedAttachment> attachments still to be uploaded
     */
    internal fun iterateUploadForAttachments(createdEntityId: Long, dialog: SubmitComplaintDialog, pendingAttachments: ArrayList<ExtendedAttachment>) {
        // The count includes the file currently being uploaded, which is always element 0.
        // UploadAttachmentListener continues with the rest.
        requireActivity().runOnUiThread {
            // show how many files are left
            submitDialog!!.update("", "Vedhæfter filer (${pendingAttachments.size} tilbage)...");
        }

        // attach the current file
        viewModel.uploadFileToComplaint(requireContext(), createdEntityId, Uri.parse(pendingAttachments[0].url), UploadAttachmentListener(pendingAttachments, this, createdEntityId, dialog))
    }

    /**
     * Called when all files have been submitted but some files have failed
     *
     * @param createdEntityId Long
     * @param dialog SubmitComplaintDialog
     */
    internal fun onSubmitComplaintFilesFailed(createdEntityId: Long, dialog: SubmitComplaintDialog) {
        requireActivity().runOnUiThread {
            // The first line is the number of failed files, followed by one file name per line.
            var missingFilesText = "${viewModel.failedAttachments.value!!.size} filer mangler"
            for (failedAttachment in viewModel.failedAttachments.value!!) {
                missingFilesText += "\n${failedAttachment.originalFilename}"
            }
            submitDialog!!.setResult("Det lykkedes ikke at vedhæfte alle filer", missingFilesText, false, true, SubmitFilesFailedListener(this, createdEntityId, dialog))
            // The complaint already exists at this point, so dismissing leaves the screen instead
            // of allowing another submit.
            submitDialog!!.setOnDismissListener { requireActivity().onBackPressed() }
        }
    }

    /**
     * Called when both the complaint and its files have been submitted successfully
     */
    internal fun onSubmitComplaintSuccess() {
        requireActivity().runOnUiThread {

            submitDialog!!.setResult("", getString(R.string.selfservice_sendcomplaint_success), true)

            // auto-close dialog + navigate back when dialog is closed
            submitDialog!!.setOnDismissListener {
                requireActivity().onBackPressed()
            }
            // auto-close dialog after X seconds
            Handler(Looper.getMainLooper()).postDelayed({
                if (submitDialog!!.isShowing) {
                    submitDialog!!.dismiss(true)
                }
            }, SUBMIT_DIALOG_TIME_OUT)            // 3s
        }
    }

    /**
     * Validate editText input. If editText input is empty, adds invalid field (determined by the field title) to errorField list and marks the field title as invalid
     * @param editField EditText - input field
     * @param fieldTitle TextView - text describing the input field
     * @param errorFields ArrayList<String> - saves name/title of invalid/missing fields.
     */
    private fun validateField(editField: EditText, fieldTitle: TextView, errorFields: ArrayList<String>) {

        // A null or empty text counts as missing. Whitespace-only input passes.
        if (editField.text.isNullOrEmpty()) {
            // mark the field as invalid
            errorFields.add(fieldTitle.text.toString())
            fieldTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorRed))
        } else {
            // mark the field as valid
            fieldTitle.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorGray50))
        }
    }

    /**
     * Validates text fields and returns fields that are either missing or without an input
     * @return ArrayList<String> - list of invalid/missing fields
     */
    private fun validateComplaint(): ArrayList<String> {
        // The order of the checks below sets the order of the titles in the missing-fields dialog.
        val invalidFields = ArrayList<String>()

        // complainant fields
        validateField(binding.name, binding.nameTitle, invalidFields)
        validateField(binding.address, binding.addressTitle, invalidFields)
        validateField(binding.city, binding.cityTitle, invalidFields)
        validateField(binding.postalCode, binding.postalCodeTitle, invalidFields)
        validateField(binding.phone, binding.phoneTitle, invalidFields)
        validateField(binding.email, binding.emailTitle, invalidFields)

        // culprit fields

        validateField(binding.culpritName, binding.culpritNameTitle, invalidFields)
        validateField(binding.culpritAddress, binding.culpritAddressTitle, invalidFields)
        validateField(binding.culpritPostalCode, binding.culpritPostalCodeTitle, invalidFields)
        validateField(binding.culpritCity, binding.culpritCityTitle, invalidFields)

        // witness fields - witnesses must be specified if present

        if (binding.hasWitnesses.isChecked) {
            validateField(binding.witnessDescription, binding.witnessDescriptionTitle, invalidFields)
        }

        // incident fields

        validateField(binding.incidentTimestamp, binding.incidentTimestampTitle, invalidFields)
        validateField(binding.incidentLocation, binding.incidentLocationTitle, invalidFields)
        validateField(binding.incidentDescription, binding.incidentDescriptionTitle, invalidFields)

        return invalidFields
    }

    /**
     * Initiates the adapter needed to display and interact with the attachments
     * @param attachments ArrayList<ExtendedAttachment> - list of attachments to display.
     */
    private fun setupAdapterForList(attachments: ArrayList<ExtendedAttachment>) {

        // execute adapter
        activity?.runOnUiThread {
            // The adapter is rebuilt with the given list on every change. This fragment is passed
            // as both the add listener and the open listener.
            attachmentsAdapter = ExtendedAttachmentAdapter(requireContext(), attachments, findNavController(), R.id.action_complaint_to_viewimage, true, this, this)
            binding.attachments.adapter = attachmentsAdapter
            // Shows three attachments per row.
            binding.attachments.layoutManager = GridLayoutManager(context, 3)
            // Adds at most one spacing decoration, as this setup runs again on every change.
            if (binding.attachments.itemDecorationCount == 0) {
                binding.attachments.addItemDecoration(SpacesItemDecoration(4))
            }
        }
    }

    override fun addExtendedAttachment() {
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        (activity as ComplaintActivity).addAttachment()
    }

    override fun openExtendedAttachment(attachment: ExtendedAttachment) {
        (activity as ComplaintActivity).openAttachment(attachment)
    }

    /**
     * ItemDecoration for styling the list items to go from edge to edge of the content container
     */
    inner class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            // Only right and bottom offsets are applied, in raw pixels, so items start flush with
            // the container's left and top edges.
            outRect.left = 0
            outRect.right = space
            outRect.bottom = space

            outRect.top = 0
        }
    }

}
