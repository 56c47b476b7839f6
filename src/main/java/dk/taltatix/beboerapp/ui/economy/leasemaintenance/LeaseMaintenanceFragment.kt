package dk.taltatix.beboerapp.ui.economy.leasemaintenance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.FragmentStatementListBinding
import dk.taltatix.beboerapp.models.core.economy.leasemaintenance.MaintenanceListModel
import dk.taltatix.beboerapp.ui.economy.StatementAdapter
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache
import java.util.Calendar

/**
 * The maintenance statements, one per month. A month opens its postings in LeaseMaintenanceDialog.
 */
class LeaseMaintenanceFragment : Fragment() {

    private var _binding: FragmentStatementListBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentStatementListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.list.layoutManager = LinearLayoutManager(requireContext())

        // The cached statements show until the fetch answers.
        MemoryCache.instance.maintenanceList?.let { showStatements(it) }

        val date = Calendar.getInstance()
        CoreAppService.instance.getMaintenanceAccountStatements(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
            object : CoreApiService.OnResponseListener<MaintenanceListModel> {
                override fun onSuccess(result: MaintenanceListModel) {
                    activity?.runOnUiThread {
                        MemoryCache.instance.maintenanceList = result
                        if (_binding != null) showStatements(result)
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

    private fun showStatements(statements: MaintenanceListModel) {
        binding.empty.setText(R.string.no_postings)
        binding.empty.visibility = if (statements.isEmpty()) View.VISIBLE else View.GONE
        binding.list.adapter = StatementAdapter(statements.map {
            StatementAdapter.monthTitle(it.month, it.year) to StatementAdapter.amountText(requireContext(), it.amount)
        }) {
            LeaseMaintenanceDialog(statements[it]).show(parentFragmentManager, "LeaseMaintenanceDialog")
        }
    }

    private fun showFailed() {
        activity?.runOnUiThread {
            _binding?.let {
                it.empty.setText(R.string.postings_failed)
                it.empty.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
