/*
 * Dialog that shows one rent account month from a RentAccountModel held in its arguments. The view
 * is inflated in onCreateView, and onViewCreated then fills the header with the month name and
 * year and attaches the list adapter and layout manager.
 */
package dk.taltatix.beboerapp.ui.economy.leaseaccountoverview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import dk.taltatix.beboerapp.adapters.LeaseAccountOverviewDialogAdapter
import dk.taltatix.beboerapp.databinding.DialogLeaseAccountOverviewBinding
import dk.taltatix.beboerapp.models.core.economy.rentAccount.RentAccountModel
import java.text.DateFormatSymbols
import java.util.Locale

class LeaseAccountOverviewDialog() : DialogFragment() {

    /**
     * The model must be Serializable, since it is read back with getSerializable.
     */
    constructor(model: RentAccountModel) : this() {
        arguments = bundleOf("model" to model)
    }

    // Kept in the arguments, so the framework can recreate the dialog.
    val model get() = requireArguments().getSerializable("model") as RentAccountModel

    private var _binding: DialogLeaseAccountOverviewBinding? = null
    /**
     * Throws if used before onCreateView has set the backing field.
     */
    private val binding: DialogLeaseAccountOverviewBinding
        get() { return _binding!! }

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var leaseAccountOverviewDialogAdapter: LeaseAccountOverviewDialogAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        _binding = DialogLeaseAccountOverviewBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the headers info.
        binding.header.text =
            DateFormatSymbols().months[model.month - 1].capitalize(Locale.ROOT) + " " + model.year

        // Already on the main thread here, so the block runs at once. If the fragment has no
        // activity, it is skipped and the list gets no adapter.
        activity?.runOnUiThread {
            leaseAccountOverviewDialogAdapter = LeaseAccountOverviewDialogAdapter(requireContext(), model)
            binding.list.adapter = leaseAccountOverviewDialogAdapter

            // Initiate the RecyclerView.
            linearLayoutManager = LinearLayoutManager(requireContext())
            binding.list.layoutManager = linearLayoutManager
        }
    }
}
