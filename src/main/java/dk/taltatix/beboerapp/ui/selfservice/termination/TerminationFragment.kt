package dk.taltatix.beboerapp.ui.selfservice.termination

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import dk.taltatix.beboerapp.databinding.FragmentTerminationBinding

/**
 * The termination form. Its step is the sub-leases step, which keeps its state in the activity's
 * TerminationViewModel.
 */
class TerminationFragment : Fragment() {

    private var _binding: FragmentTerminationBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentTerminationBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After a recreation the fragment manager restores the step itself.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(binding.subleasesStep.id, TerminationSubLeasesFragment())
                .commit()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
