/*
 * Lists the subleases attached to a tenancy termination and records whether the user wants them
 * ended too. Both the list and that choice live in an activity-scoped TerminationViewModel, so
 * they outlast this view. On view creation the fragment observes the list, binds the switch, sets
 * its texts from the session's termination settings, and then either loads the list or draws the
 * one already held.
 */
package dk.taltatix.beboerapp.ui.selfservice.termination

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import dk.taltatix.beboerapp.databinding.FragmentTerminationSubleasesBinding
import dk.taltatix.beboerapp.databinding.ItemSubleaseCellBinding
import dk.taltatix.beboerapp.models.core.lease.Sublease
import dk.taltatix.beboerapp.models.core.settings.TerminationSettings
import dk.taltatix.beboerapp.utils.UserSession

class TerminationSubLeasesFragment : Fragment() {
    private var _binding: FragmentTerminationSubleasesBinding? = null
    /**
     * Throws if read while _binding is null, so it is valid only after onCreateView has set it.
     */
    private val binding get() = _binding!!
    val viewModel: TerminationViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentTerminationSubleasesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.subLeases.observe(viewLifecycleOwner) {
            it?.let {
                setupSubLeases(it)
            }
        }

        // The stored choice, or false when none exists yet, is applied before the listener is
        // attached, so restoring it does not write back into the view model.
        binding.terminateSwitch.isChecked = viewModel.shouldTerminateSubLeases.value ?: false
        binding.terminateSwitch.setOnCheckedChangeListener { _, isChecked ->
            viewModel.shouldTerminateSubLeases.value = isChecked
        }


        val settings = UserSession.instance.settings
        setupSettings(settings.selfServiceSettings.terminationSettings)

        // A null list means nothing was loaded yet, so a fetch starts and the observer draws the
        // result; otherwise the held list is drawn at once.
        if (viewModel.subLeases.value == null) {
            viewModel.getSubLeases(requireActivity())
        } else {
            setupSubLeases(viewModel.subLeases.value!!)
        }
    }

    private fun setupSettings(settings: TerminationSettings) {
        binding.information.text = settings.subleaseDescription
        binding.terminateSwitch.text = settings.subleaseConfirmation
    }

    private fun setupSubLeases(subLeases: Array<Sublease>) {
        // The container is cleared first because the same list can be drawn twice for one view, by
        // the observer and by the direct call in onViewCreated, and cells would otherwise stack.
        binding.subleaseContainer.removeAllViews()
        for (sublease in subLeases) {

            val subleaseBinding =
                ItemSubleaseCellBinding.inflate(layoutInflater, binding.subleaseContainer, false)
            subleaseBinding.subleaseName.text = sublease.name
            subleaseBinding.subleaseScope.text = sublease.scope
            subleaseBinding.subleaseStreet.text = sublease.address
            subleaseBinding.subleaseCitypostal.text = sublease.postalCodeAndCity

            binding.subleaseContainer.addView(subleaseBinding.root)
        }
        binding.progressBar.visibility = View.GONE
        binding.container.visibility = View.VISIBLE


    }
}
