/*
 * Shows the signed-in tenant's lease details and any subleases, using a view model scoped to the
 * hosting activity. When the view is created it registers two observers and, if no lease is cached
 * yet, asks the view model to fetch both the lease and the subleases; otherwise it fills the view
 * straight away. Each observer ignores the value it receives and rereads the view model, so the
 * setup methods work the same whether called directly or from an observer. The title and the
 * placement of the scope string come from the settings in UserSession.
 */
package dk.taltatix.beboerapp.ui.profile.mylease

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.FragmentMyleaseBinding
import dk.taltatix.beboerapp.databinding.ItemSubleaseCellBinding
import dk.taltatix.beboerapp.helpers.DateHelper
import dk.taltatix.beboerapp.utils.UserSession

class MyLeaseFragment : Fragment() {

    /**
     * Backing field for the view binding: set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: FragmentMyleaseBinding? = null
    /**
     * Throws if used outside the span between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    /**
     * Shared with the hosting activity, so fetched data outlives this fragment's view and can be
     * reused when the fragment is shown again.
     */
    private val viewModel: MyLeaseViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FragmentMyleaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observers are bound to the view lifecycle, so they stop when the view is destroyed
        // and do not touch a cleared binding.
        viewModel.myLeaseVM.observe(viewLifecycleOwner) { myLease ->
            setupView()
        }

        viewModel.subleases.observe(viewLifecycleOwner) { subleases ->
            setupSubleases()
        }

        // A missing lease is taken to mean nothing has been fetched yet; in that case both lists
        // are requested, and the observers fill the view when the data arrives.
        if (viewModel.myLeaseVM.value == null) {
            viewModel.fetchMyLease()
            viewModel.fetchSubleases()
        } else {
            setupView()
        }

        // Hidden until setupView has data to show
        binding.tenantInformationBox.visibility = View.GONE

        // Set the title if a custom title is defined in the settings
        if (UserSession.instance.settings.myLeaseSettings.title.isNotBlank()) {
            activity?.title = UserSession.instance.settings.myLeaseSettings.title
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy; any later use of binding would
        // throw.
        _binding = null
    }

    /** Populates the view when viewModel.myLeaseVM has been fetched **/
    private fun setupView() {
        // Guards direct calls and observer emissions that happen before the lease is loaded.
        if (viewModel.myLeaseVM.value == null) return
        binding.progressBar.visibility = View.GONE

        binding.tenantInformationBox.visibility = View.VISIBLE

        // The tenant scope string is placed according to the settings (1 or 2)
        if (UserSession.instance.settings.myLeaseSettings.tenantStringPlacement == 1) {
            binding.infoContainerScope.text = UserSession.instance.authenticationResult.formattedScope
            binding.myleaseScope.visibility = View.GONE
        } else if (UserSession.instance.settings.myLeaseSettings.tenantStringPlacement == 2) {
            binding.myleaseScopevalue.text = UserSession.instance.authenticationResult.formattedScope
        }
        binding.myleaseCompanyvalue.text = viewModel.myLeaseVM.value!!.company.name
        binding.myleaseDepartmentvalue.text = viewModel.myLeaseVM.value!!.department.name
        binding.myleaseAddressvalue.text = getString(R.string.mylease_address_value, viewModel.myLeaseVM.value!!.lease.address, viewModel.myLeaseVM.value!!.lease.postalCodeAndCity)
        binding.myleaseArea.text = formatSize(viewModel.myLeaseVM.value!!.lease.size)
        binding.myleaseRoomsvalue.text = viewModel.myLeaseVM.value!!.lease.rooms.toString()
        // With no move-in date, the field keeps whatever text the layout gives it.
        if (viewModel.myLeaseVM.value!!.tenant.moveInDate != null) { binding.myleaseMoveindatevalue.text = DateHelper.formatDate(viewModel.myLeaseVM.value!!.tenant.moveInDate!!, "EEE 'd.' dd-MM-yy") }

        // A missing move-out date is shown as a fixed "no date" string instead of an empty field.
        if (viewModel.myLeaseVM.value!!.tenant.moveOutDate == null) {
            binding.myleaseMoveoutdatevalue.text = getString(R.string.mylease_moveoutdate_nodate)
        } else binding.myleaseMoveoutdatevalue.text = DateHelper.formatDate(viewModel.myLeaseVM.value!!.tenant.moveOutDate!!, "EEE 'd.' dd-MM-yy")

        // Secondary tenant details are shown only when a secondary tenant is listed
        if (viewModel.myLeaseVM.value!!.tenant.firstName2 != null) {
            binding.coName.text = String.format(getString(R.string.mylease_co_name), viewModel.myLeaseVM.value!!.tenant.firstName2, viewModel.myLeaseVM.value!!.tenant.lastName2)
            // A null or empty email, mobile or telephone for the secondary tenant is shown as the
            // "not specified" string.
            binding.coEmail.text = String.format(getString(R.string.mylease_email_prefix),
                if (viewModel.myLeaseVM.value!!.tenant.email2.isNullOrEmpty()) getString(R.string.not_specified) else viewModel.myLeaseVM.value!!.tenant.email2)
            binding.coMobile.text = String.format(getString(R.string.mylease_mobile_prefix),
                if (viewModel.myLeaseVM.value!!.tenant.mobile2.isNullOrEmpty()) getString(R.string.not_specified) else viewModel.myLeaseVM.value!!.tenant.mobile2)
            binding.coPhone.text = String.format(getString(R.string.mylease_phone_prefix),
                if (viewModel.myLeaseVM.value!!.tenant.telephone2.isNullOrEmpty()) getString(R.string.not_specified) else viewModel.myLeaseVM.value!!.tenant.telephone2)
        } else { // no secondary tenant
            binding.coContainer.visibility = View.GONE
            binding.coLayout.visibility = View.GONE
        }
    }

    private fun setupSubleases() {
        // Both a null and an empty list hide the sublease section entirely.
        if (viewModel.subleases.value.isNullOrEmpty()) {
            binding.subleasesLayout.visibility = View.GONE
            binding.subleaseContainer.visibility = View.GONE
        } else {
            // Each call replaces the cells with one per sublease.
            binding.subleasesLayout.removeAllViews()
            for (sublease in viewModel.subleases.value!!) {
                // attachToRoot is false so that each cell is added exactly once, by the addView
                // call below.
                val subleaseCellBinding: ItemSubleaseCellBinding = ItemSubleaseCellBinding.inflate(layoutInflater, binding.subleasesLayout, false)
                subleaseCellBinding.subleaseName.text = sublease.name
                subleaseCellBinding.subleaseScope.text = sublease.scope
                subleaseCellBinding.subleaseStreet.text = sublease.address
                subleaseCellBinding.subleaseCitypostal.text = sublease.postalCodeAndCity
                binding.subleasesLayout.addView(subleaseCellBinding.root)
            }
        }
    }

    // Formats parameter "size" into the string formatted by string resource mylease_size
    private fun formatSize(size: Double): String = String.format(requireContext().getString(R.string.mylease_size), size)
}
