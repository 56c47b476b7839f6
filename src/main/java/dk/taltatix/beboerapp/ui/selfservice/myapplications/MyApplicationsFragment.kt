/*
 * Shows the tenant's applications in a RecyclerView with pull-to-refresh. It uses a
 * MyApplicationsViewModel scoped to the activity, so the list outlives this fragment's view. When
 * the view is created, it observes the list to rebuild the adapter and observes isRefreshing to
 * set the spinner and the empty or error text. It then starts a fetch and draws any list that is
 * already cached. The empty state is worked out only when isRefreshing changes, so it reads
 * failedMessage and the adapter's list as they stand at that moment.
 */
package dk.taltatix.beboerapp.ui.selfservice.myapplications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.adapters.MyApplicationsAdapter
import dk.taltatix.beboerapp.databinding.FragmentSelfserviceMyapplicationsBinding
import dk.taltatix.beboerapp.models.ApplicationModel

class MyApplicationsFragment : Fragment() {

    /* State */
    private val viewModel: MyApplicationsViewModel by activityViewModels()

    /* Components */
    private var _binding: FragmentSelfserviceMyapplicationsBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding get() = _binding!!
    private var applicationAdapter: MyApplicationsAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentSelfserviceMyapplicationsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observe properties and set UI for uninitiated values
        this.viewModel.applicationsList.observe(viewLifecycleOwner) {
            // The list LiveData is nullable and starts from the cache, which may hold nothing yet.
            if(it == null) {
                return@observe
            }
            requireActivity().runOnUiThread {
                setupAdapterForList(it)
            }
        }
        this.viewModel.applicationsList.observe(viewLifecycleOwner) {
            if(it == null) {
                return@observe
            }
            setupAdapterForList(it)
        }

        this.viewModel.isRefreshing.observe(viewLifecycleOwner) {

            // Set refresh indicator
            this.binding.applicationsRefreshView.isRefreshing = it

            // A null or empty message means the last fetch did not fail, or no fetch has finished
            // yet.
            if(this.viewModel.failedMessage.value.isNullOrEmpty()) {
                // Check if empty visible
                if (this.applicationAdapter == null || this.applicationAdapter!!.applicationList.any()) {
                    this.binding.applicationsEmpty.visibility = View.GONE
                    this.binding.applicationsEmptyIcon.visibility = View.GONE
                } else {
                    this.binding.applicationsEmpty.text = getString(R.string.no_applications)
                    this.binding.applicationsEmptyIcon.visibility = View.VISIBLE
                    this.binding.applicationsEmpty.visibility = View.VISIBLE
                }
            } else {
                // On failure, the message is shown only when there are no items to show. With
                // items, it is set but hidden.
                this.binding.applicationsEmpty.visibility = if(this.applicationAdapter != null && this.applicationAdapter!!.applicationList.any()) View.GONE else View.VISIBLE
                this.binding.applicationsEmpty.text = this.viewModel.failedMessage.value
            }
        }

        // Set up events
        this.binding.applicationsRefreshView.setOnRefreshListener {
            // getApplications sets isRefreshing to true itself, which keeps the spinner showing
            // until a callback clears it.
            this.viewModel.getApplications(requireActivity())
        }

        // Fetch from API
        this.viewModel.getApplications(requireActivity())

        // Try setting up the adapter if data is present
        if(this.viewModel.applicationsList.value != null) {
            // Draws the cached list right away instead of waiting for the fetch to return.
            this.setupAdapterForList(this.viewModel.applicationsList.value!!)
        }
    }

    /**
     * Each call builds a new adapter and layout manager rather than updating the old ones.
     * runOnUiThread runs at once when already on the main thread.
     */
    private fun setupAdapterForList(source: Array<ApplicationModel>) {
        requireActivity().runOnUiThread {

            this.applicationAdapter = MyApplicationsAdapter(source, findNavController())
            binding.list.adapter = this.applicationAdapter
            linearLayoutManager = LinearLayoutManager(context)
            binding.list.layoutManager = linearLayoutManager

            // Adds the divider only once, so rebuilding the list many times does not stack
            // dividers.
            if (binding.list.itemDecorationCount == 0) {
                val dividerItemDecoration =
                    DividerItemDecoration(binding.list.context, linearLayoutManager!!.orientation)
                binding.list.addItemDecoration(dividerItemDecoration)
            }
        }
    }
}
