/*
 * Lets the tenant enter new addresses after a lease termination and saves them with one server
 * call. The constructor flags decide which address fields are shown; a hidden field is sent as
 * null. The save button stays disabled while the request runs. Success runs onUpdated and closes
 * the dialog. Failure or error shows the error text and enables the button again for a retry.
 */
package dk.taltatix.beboerapp.ui.selfservice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import dk.taltatix.beboerapp.databinding.DialogUpdateAddressBinding
import dk.taltatix.beboerapp.models.core.selfservice.UpdateAddress
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService

/**
 * Lets the tenant give the new address after the termination, and the other tenant's when that is
 * allowed. onUpdated runs after the server has saved it.
 */
class UpdateAddressDialog(
    private val allowChangeNewAddress: Boolean,
    private val allowChangeOtherTenantNewAddress: Boolean,
    private val onUpdated: () -> Unit
) : DialogFragment() {

    private var _binding: DialogUpdateAddressBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogUpdateAddressBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.newAddress.visibility = if (allowChangeNewAddress) View.VISIBLE else View.GONE
        binding.otherTenantNewAddress.visibility = if (allowChangeOtherTenantNewAddress) View.VISIBLE else View.GONE
        binding.save.setOnClickListener { save() }
    }

    private fun save() {
        // Disabling the button blocks a second request while one is running. The previous error
        // stays hidden unless this attempt fails too.
        binding.save.isEnabled = false
        binding.error.visibility = View.GONE
        // An address that may not be changed is sent as null.
        val address = UpdateAddress(
            if (allowChangeNewAddress) binding.newAddress.text.toString() else null,
            if (allowChangeOtherTenantNewAddress) binding.otherTenantNewAddress.text.toString() else null
        )
        CoreAppService.instance.updateLeaseTerminationNewAddress(address, object : CoreApiService.OnResponseListener<String> {
            override fun onSuccess(result: String) {
                // activity is null once the dialog is detached, and then neither onUpdated nor
                // dismiss runs.
                activity?.runOnUiThread {
                    onUpdated()
                    dismiss()
                }
            }

            override fun onFailed(message: String) {
                showError()
            }

            override fun onError(message: String) {
                showError()
            }
        })
    }

    private fun showError() {
        activity?.runOnUiThread {
            // The view may be gone when the answer arrives, so _binding is checked instead of the
            // throwing binding getter.
            _binding?.let {
                it.error.visibility = View.VISIBLE
                it.save.isEnabled = true
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
