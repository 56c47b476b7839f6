/*
 * Builds the installations application form. It shows one checkbox per installation type from the
 * view model, then one per type the tenant typed in. Ticked boxes are kept in the view model's
 * selection sets, so a recreated view rebuilds every checkbox with its tick. The tenant's name and
 * address are loaded on each view creation and shown on the form. Submit first checks the view
 * model's conditions, then sends the application. On success it opens my applications; on failure
 * it shows a toast and enables the button again.
 */
package dk.taltatix.beboerapp.ui.selfservice.installations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.FragmentInstallationsBinding
import dk.taltatix.beboerapp.utils.CoreApiService

/**
 * The installations application: the tenant ticks the installation types, or adds types of their
 * own, and submits them. The application then shows in my applications.
 */
class InstallationsFragment : Fragment() {

    private val viewModel: InstallationsViewModel by viewModels()

    private var _binding: FragmentInstallationsBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentInstallationsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.information.text = viewModel.information

        // Listed types are tracked by their text in selectedInstallations, and each checkbox takes
        // its initial tick from that set.
        for (type in viewModel.installationTypes.values) {
            addCheckBox(type, viewModel.selectedInstallations.contains(type)) { isChecked ->
                if (isChecked) viewModel.selectedInstallations.add(type) else viewModel.selectedInstallations.remove(type)
            }
        }
        // Own types are tracked by their position in userInstallationTypes, not by text, so two
        // equal own types stay separate.
        viewModel.userInstallationTypes.forEachIndexed { index, type -> addUserType(index, type) }

        // A type of the tenant's own is ticked when added and counts like the listed ones.
        binding.addOwnType.setOnClickListener {
            // Blank input is ignored, so only text with a visible character becomes a type.
            if (binding.ownType.text.isNotBlank()) {
                viewModel.userInstallationTypes.add(binding.ownType.text.toString())
                // The index is the new entry's position, for example 0 for the first own type. It
                // matches the index addUserType receives next, so the new box starts ticked.
                viewModel.selectedUserInstallationTypes.add(viewModel.userInstallationTypes.size - 1)
                addUserType(viewModel.userInstallationTypes.size - 1, binding.ownType.text.toString())
                binding.ownType.setText("")
            }
        }

        // The application is made in the name of this tenant.
        viewModel.tenant.observe(viewLifecycleOwner) {
            it?.let { binding.tenant.text = it.fullName + "\n" + it.address + "\n" + it.postCity }
        }
        viewModel.isRefreshing.observe(viewLifecycleOwner) {
            binding.progress.visibility = if (it == true) View.VISIBLE else View.GONE
        }
        viewModel.getTenant(requireActivity())

        binding.submit.setOnClickListener { submit() }
    }

    private fun addUserType(index: Int, type: String) {
        addCheckBox(type, viewModel.selectedUserInstallationTypes.contains(index)) { isChecked ->
            if (isChecked) viewModel.selectedUserInstallationTypes.add(index) else viewModel.selectedUserInstallationTypes.remove(index)
        }
    }

    private fun addCheckBox(type: String, isChecked: Boolean, onChecked: (Boolean) -> Unit) {
        val checkBox = CheckBox(requireContext())
        checkBox.text = type
        checkBox.isChecked = isChecked
        // The listener is attached after the initial tick is set, so restoring a tick does not
        // call onChecked.
        checkBox.setOnCheckedChangeListener { _, checked -> onChecked(checked) }
        binding.types.addView(checkBox)
    }

    private fun submit() {
        if (!viewModel.isPageConditionsFulfilled()) {
            Toast.makeText(requireContext(), viewModel.getPageConditionsMessage(requireActivity()), Toast.LENGTH_LONG).show()
            return
        }

        // The button stays disabled during the request so the application cannot be sent twice.
        binding.submit.isEnabled = false
        viewModel.submitApplication(object : CoreApiService.OnResponseListener<Boolean> {
            override fun onSuccess(result: Boolean) {
                activity?.runOnUiThread {
                    Toast.makeText(requireContext(), R.string.selfservice_application_sent, Toast.LENGTH_LONG).show()
                    findNavController().navigate(R.id.nav_selfservice_myapplications)
                }
            }

            override fun onFailed(message: String) {
                showFailed()
            }

            override fun onError(message: String) {
                showFailed()
            }
        })
    }

    private fun showFailed() {
        activity?.runOnUiThread {
            Toast.makeText(requireContext(), R.string.selfservice_application_failed, Toast.LENGTH_LONG).show()
            // _binding is null if the view was destroyed meanwhile, and then only the toast is
            // shown.
            _binding?.submit?.isEnabled = true
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the destroyed views while the fragment itself lives on.
        _binding = null
    }
}
