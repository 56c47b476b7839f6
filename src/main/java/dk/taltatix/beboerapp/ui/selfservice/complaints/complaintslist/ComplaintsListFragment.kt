/*
 * Shows the complaints held by the activity-scoped SelfServiceViewModel in a RecyclerView and
 * opens the neighbor-complaint detail screen on tap. onCreateView inflates the binding, builds the
 * adapter and subscribes it to the complaints LiveData; onViewCreated then asks the view model to
 * load complaints and toggles the empty view from complaintsState. Because the view model belongs
 * to the activity, its data outlives this fragment's view.
 */
package dk.taltatix.beboerapp.ui.selfservice.complaints.complaintslist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.adapters.ComplaintsAdapter
import dk.taltatix.beboerapp.databinding.FragmentComplaintsListBinding
import dk.taltatix.beboerapp.models.core.selfservice.complaints.Complaint
import dk.taltatix.beboerapp.models.core.selfservice.complaints.ComplaintType
import dk.taltatix.beboerapp.ui.selfservice.SelfServiceViewModel

class ComplaintsListFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentComplaintsListBinding? = null

    /**
     * Throws if read outside that window, for example after onDestroyView.
     */
    private val binding get() = _binding!!
    private val viewModel: SelfServiceViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentComplaintsListBinding.inflate(inflater, container, false)
        val adapter = setupList()
        subscribeAdapter(adapter)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs every time the view is recreated, such as on returning from the detail screen.
        viewModel.getComplaints()
        viewModel.complaintsState.observe(viewLifecycleOwner) {
            // A null state counts as not empty, so the empty view appears only when the value is
            // exactly true.
            if (it == true) {
                binding.empty.visibility = View.VISIBLE
            } else {
                binding.empty.visibility = View.GONE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun subscribeAdapter(adapter: ComplaintsAdapter) {
        // Bound to the view lifecycle, so a recreated view doesn't pile up observers on the shared
        // view model.
        viewModel.complaints.observe(viewLifecycleOwner) {
            adapter.submitList(it)
        }
    }

    private fun setupList(): ComplaintsAdapter {
        val adapter = ComplaintsAdapter { model -> onComplaintClicked(model) }
        binding.list.adapter = adapter
        val manager = LinearLayoutManager(requireContext())
        binding.list.layoutManager = manager
        // Adds a divider only when none exists, so calling setupList again on the same list never
        // stacks a second one.
        if (binding.list.itemDecorationCount == 0) {
            val divider = DividerItemDecoration(binding.list.context, manager.orientation)
            binding.list.addItemDecoration(divider)
        }
        return adapter
    }

    private fun onComplaintClicked(model: Complaint) {
        // Taps on any other complaint type do nothing.
        if (model.type == ComplaintType.Neighbor) {
            val args = bundleOf("id" to model.id)
            findNavController().navigate(R.id.action_complaints_list_to_view_neighbor_complaint, args)
        }
    }

}
