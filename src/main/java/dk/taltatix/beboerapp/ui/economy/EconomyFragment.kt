/*
 * Shows the economy screen: a two-column grid of navigation tiles and, once a statement arrives, a
 * widget with the upcoming rent amount and due date. It shares an activity-scoped EconomyViewModel
 * and observes its tiles and upcomingRentAccountStatement LiveData. It then asks the view model to
 * build the tiles and to fetch the current month's rent statements, and the results reach the
 * screen only through those observers. The binding exists only between onCreateView and
 * onDestroyView, so the observers use viewLifecycleOwner and stop before it is cleared.
 */
package dk.taltatix.beboerapp.ui.economy

import android.graphics.Rect
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.adapters.TileAdapter
import dk.taltatix.beboerapp.databinding.FragmentEconomyBinding
import dk.taltatix.beboerapp.helpers.DateHelper
import dk.taltatix.beboerapp.models.core.economy.rentAccount.RentAccountModel
import java.text.DecimalFormat

class EconomyFragment : Fragment() {

    /**
     * activityViewModels scopes the view model to the activity, so it outlives this fragment's
     * view and is shared with other fragments that request it the same way.
     */
    private val viewModel: EconomyViewModel by activityViewModels()
    private lateinit var gridLayoutManager: GridLayoutManager
    private lateinit var tileAdapter: TileAdapter

    private var _binding: FragmentEconomyBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, because _binding is null then.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentEconomyBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.tiles.observe(viewLifecycleOwner) { tiles ->
            tiles?.let {
                requireActivity().runOnUiThread {
                    // A fresh layout manager and adapter are built on each emission, so every new
                    // tile list replaces the whole grid; the adapter is handed this fragment's
                    // NavController.
                    gridLayoutManager = GridLayoutManager(context, 2)
                    binding.recyclerView.layoutManager = gridLayoutManager
                    tileAdapter = TileAdapter(it, findNavController())
                    binding.recyclerView.adapter = tileAdapter
                }
            }
        }

        viewModel.upcomingRentAccountStatement.observe(viewLifecycleOwner) {
            // Reads the stored value rather than the lambda argument. A null is skipped, so a
            // later null from the view model leaves the widget as it was.
            if (viewModel.upcomingRentAccountStatement.value != null) {
                setupWidget(viewModel.upcomingRentAccountStatement.value!!)
            }
        }


        // Hides the description block when the configured text is empty or whitespace only.
        binding.description.visibility = if (viewModel.description.isBlank()) View.GONE else View.VISIBLE
        binding.economyContent.text = viewModel.description

        // The observers are registered first, so the tile list set here and the statement fetched
        // next both reach the screen.
        viewModel.setupTiles()
        // Every item gets 16 px on all sides, so two neighbouring tiles end up 32 px apart while
        // the outer edges get 16 px.
        binding.recyclerView.addItemDecoration(SpacesItemDecoration(16))
        // The activity is passed so the view model can move the network callback onto the UI
        // thread.
        viewModel.getLeaseAccountOverviewList(requireActivity())

    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Fills the rent widget from the statement's first posting, so postings must not be empty
     * because first() throws. When that posting has no due date, it returns without touching the
     * widget.
     */
    fun setupWidget(model: RentAccountModel) {
        if (model.postings.first().dueDate == null)
            return

        binding.upcomingRentWidget.visibility = View.VISIBLE

        val transition = ChangeBounds()

        // Start the transition
        TransitionManager.beginDelayedTransition(binding.upcomingLinearLayout, transition)

        // These params are applied after beginDelayedTransition, so ChangeBounds animates the
        // layout from its old bounds to the new ones.
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        binding.upcomingLinearLayout.layoutParams = layoutParams



        // The amount is formatted with the number pattern from resources, and the result is placed
        // into the krFormat string.
        val decimalFormat = DecimalFormat(requireContext().getString(R.string.decimal_format_double_zero))

        binding.balance.text = String.format(requireContext().getString(R.string.krFormat), decimalFormat.format(
            model.amount))

        model.postings.first().dueDate?.let {
            // The due date goes to DateHelper with the pattern "dd MMMM", and the text is then
            // inserted into the expire_date string.
            binding.upcomingDate.text = String.format(getString(R.string.expire_date), DateHelper.formatDate(it, "dd MMMM"))
        }?: run {
            binding.upcomingDate.text = ""
        }

        // Each call sets a new listener, replacing the one from the previous statement.
        binding.upcomingRentWidget.setOnClickListener {
            findNavController().navigate(R.id.action_economy_leaserent_widget_to_leaserent)
        }
    }

    /**
     * Adds the same inset on all four sides of every item; space is in pixels because outRect
     * offsets are pixel values.
     */
    inner class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            // Add space for each item
            outRect.left = space
            outRect.right = space
            outRect.bottom = space
            outRect.top = space
        }
    }
}
