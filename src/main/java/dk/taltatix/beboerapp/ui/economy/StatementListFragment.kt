/*
 * A RecyclerView of monthly statements whose data source is left to the subclasses. Fetch
 * callbacks may arrive off the UI thread, so every view change is posted with runOnUiThread. The
 * binding is cleared in onDestroyView, so each callback checks it before touching views.
 */
package dk.taltatix.beboerapp.ui.economy

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.FragmentStatementListBinding
import dk.taltatix.beboerapp.utils.CoreApiService
import java.util.Calendar

/**
 * Statements, one per month, fetched up to this month. The cached statements show until the fetch
 * answers. A month opens its postings in showStatement; row gives its title and amount.
 */
abstract class StatementListFragment<T, L : List<T>> : Fragment() {

    private var _binding: FragmentStatementListBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; the !! throws outside that span.
     */
    private val binding get() = _binding!!

    /**
     * It is read before the fetch and written on each success, so the last answer is what the next
     * visit shows first.
     */
    abstract var cached: L?
    abstract fun fetch(year: Int, month: Int, listener: CoreApiService.OnResponseListener<L>)
    abstract fun row(statement: T): Pair<String, Double>
    abstract fun showStatement(statement: T)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentStatementListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.list.layoutManager = LinearLayoutManager(requireContext())

        cached?.let { showStatements(it) }

        val date = Calendar.getInstance()
        // Calendar.MONTH is 0-based, so + 1 gives the 1-based month used by the statement models;
        // January passes 1.
        fetch(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, object : CoreApiService.OnResponseListener<L> {
            override fun onSuccess(result: L) {
                activity?.runOnUiThread {
                    cached = result
                    // The view may be gone when the answer arrives; cached is still updated so a
                    // later visit shows the result.
                    if (_binding != null) showStatements(result)
                }
            }

            // Failure and error are handled alike, and the message text is not shown.
            override fun onFailed(message: String) {
                showFailed()
            }

            override fun onError(message: String) {
                showFailed()
            }
        })
    }

    private fun showStatements(statements: L) {
        binding.empty.setText(R.string.no_postings)
        // An empty result still replaces the adapter, with the no_postings text shown above an
        // empty list.
        binding.empty.visibility = if (statements.isEmpty()) View.VISIBLE else View.GONE
        binding.list.adapter = StatementAdapter(statements.map {
            row(it).let { (title, amount) -> title to StatementAdapter.amountText(requireContext(), amount) }
        }) {
            // it is the tapped adapter position, and it indexes statements because the rows were
            // mapped from that list in the same order.
            showStatement(statements[it])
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
