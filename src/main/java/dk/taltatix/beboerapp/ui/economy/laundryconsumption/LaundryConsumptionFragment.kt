/*
 * Builds the laundry screen from an activity-scoped view model. It observes two lists, a failure
 * message and a refresh flag, then asks the view model for the full list and for this year's
 * widget data. Both lists are drawn as StatementAdapter rows built by rows, with no tap handler.
 */
package dk.taltatix.beboerapp.ui.economy.laundryconsumption

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import dk.taltatix.beboerapp.databinding.FragmentLaundryConsumptionBinding
import dk.taltatix.beboerapp.models.core.economy.LaundryModel
import dk.taltatix.beboerapp.ui.economy.StatementAdapter
import java.util.Calendar

/**
 * This month's laundry consumption, and below it the months of this year.
 */
class LaundryConsumptionFragment : Fragment() {

    /**
     * activityViewModels shares one instance across the activity, so a value already loaded is
     * delivered again when the view is recreated.
     */
    private val viewModel: LaundryConsumptionViewModel by activityViewModels()

    private var _binding: FragmentLaundryConsumptionBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentLaundryConsumptionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.yearList.layoutManager = LinearLayoutManager(requireContext())

        viewModel.laundryList.observe(viewLifecycleOwner) {
            // toList turns the posted value into the List that rows takes; a null value leaves the
            // current adapter in place.
            it?.let { binding.list.adapter = StatementAdapter(rows(it.toList())) }
        }
        viewModel.laundryWidgetData.observe(viewLifecycleOwner) {
            it?.let { binding.yearList.adapter = StatementAdapter(rows(it)) }
        }
        viewModel.failedMessage.observe(viewLifecycleOwner) {
            binding.message.text = it
            // A null or empty message hides the text, so clearing failedMessage removes a failure
            // that is shown.
            binding.message.visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        viewModel.isRefreshing.observe(viewLifecycleOwner) {
            binding.progress.visibility = if (it == true) View.VISIBLE else View.GONE
        }

        viewModel.getLaundryList(requireActivity())
        // selectedYear must be set before the year's data arrives, since it filters that data.
        val year = Calendar.getInstance().get(Calendar.YEAR)
        viewModel.selectedYear.value = year
        // Uses the same year that was just put into selectedYear, taken from the device clock.
        viewModel.getWidgetData(requireActivity(), year)
    }

    private fun rows(laundry: List<LaundryModel>) = laundry.map {
        StatementAdapter.monthTitle(it.month, it.year) to StatementAdapter.amountText(requireContext(), it.amount)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
