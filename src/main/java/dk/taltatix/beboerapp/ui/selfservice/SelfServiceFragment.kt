/*
 * Shows the self-service screen: a two-column grid of tiles, an optional information text and a
 * widget for a terminated tenancy, all fed by LiveData on the activity-scoped
 * SelfServiceViewModel. onViewCreated registers the observers, then asks the view model to publish
 * the tile list. Each tile list builds a new adapter, so the applications badge is set in two
 * ways: the cached count is applied shortly after the adapter is built, and later counts arrive
 * from the view model. The binding is only valid between onCreateView and onDestroyView.
 */
package dk.taltatix.beboerapp.ui.selfservice

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.adapters.TileAdapter
import dk.taltatix.beboerapp.databinding.FragmentSelfserviceBinding
import dk.taltatix.beboerapp.helpers.DateHelper
import dk.taltatix.beboerapp.models.TileIdentifier
import dk.taltatix.beboerapp.utils.MemoryCache

class SelfServiceFragment : Fragment() {
    /**
     * Scoped to the activity, so the view model and the widget request its init starts outlive
     * this fragment's view and are shared with other fragments of the same activity.
     */
    private val viewModel: SelfServiceViewModel by activityViewModels()
    private var gridLayoutManager: GridLayoutManager? = null
    private var tileAdapter: TileAdapter? = null

    private var _binding: FragmentSelfserviceBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only view-lifecycle code may
     * use it.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSelfserviceBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Every non-null tile list replaces both the layout manager and the adapter, so any badge
        // set on the previous adapter is lost.
        viewModel.tiles.observe(this.viewLifecycleOwner) {
            if (it != null) {
                requireActivity().runOnUiThread {
                    gridLayoutManager = GridLayoutManager(context, 2)

                    binding.recyclerView.layoutManager = gridLayoutManager
                    tileAdapter = TileAdapter(it, findNavController())
                    binding.recyclerView.adapter = tileAdapter

                    // The cached count is checked now but read again when the delayed runnable
                    // fires 250 ms later, and is then set on whichever adapter tileAdapter points
                    // to at that moment.
                    if (MemoryCache.instance.selfserviceBadgeCount != null && tileAdapter != null) {
                        // Apply the cached badge count after a short delay
                        Handler(Looper.getMainLooper())
                            .postDelayed(
                                {
                                    tileAdapter!!.setBadge(
                                        TileIdentifier.SelfService_MyApplications,
                                        MemoryCache.instance.selfserviceBadgeCount!!
                                    )
                                },
                                250
                            )
                    }
                }
            }
        }

        // Until a tile list has built the adapter, tileAdapter is null and the count is dropped,
        // which the cached-count path above makes up for.
        viewModel.selfServiceBadgeCount.observe(viewLifecycleOwner) {
            tileAdapter?.setBadge(TileIdentifier.SelfService_MyApplications, it)
        }

        // Only the termination date decides whether the widget is shown; the other widget fields
        // just fill in text and keep their old text when null.
        viewModel.terminationWidgetTerminationDate.observe(viewLifecycleOwner) {
            if (it != null) {
                binding.terminatedWidget.visibility = View.VISIBLE
                binding.terminatedWidgetPayingUntil.text = DateHelper.formatDate(it, "EEE dd-MM-yy")
            } else {
                binding.terminatedWidget.visibility = View.GONE
            }
        }

        viewModel.terminationWidgetInspector.observe(viewLifecycleOwner) {
            // A null or empty inspector leaves the previous text in place.
            if (it != null && it != "") {
                binding.terminatedWidgetInspector.text = it
            }
        }

        viewModel.terminationWidgetInspectionDate.observe(viewLifecycleOwner) {
            if (it != null) {
                binding.terminatedWidgetInspectionDate.text = DateHelper.formatDate(it, "EEE dd-MM-yy")
            }
        }

        // Both flags call the same method, which reads the current value of both, so a change to
        // either re-evaluates the button.
        viewModel.terminationWidgetAllowChangeNewAddress.observe(viewLifecycleOwner) {
            showNewAddress()
        }

        viewModel.terminationWidgetAllowChangeOtherTenantNewAddress.observe(viewLifecycleOwner) {
            showNewAddress()
        }

        // Read once here and not observed, because the view model fixes it at construction.
        binding.description.visibility = if (viewModel.description.isBlank()) View.GONE else View.VISIBLE
        binding.economyContent.text = viewModel.description

        viewModel.setupTiles()

        // Each view gets a new RecyclerView, so the decoration is added only once per view; with
        // 16 px on every side, neighbouring tiles end up 32 px apart.
        binding.recyclerView.addItemDecoration(SpacesItemDecoration(16))

        binding.watchTerminationDocument.setOnClickListener {
            // The document id may be null when the widget request failed or returned none, and is
            // then passed as null.
            findNavController().navigate(
                R.id.action_selfservice_to_view_document,
                bundleOf("activeTermination" to viewModel.terminationWidgetDocumentId.value)
            )
        }

        binding.newAddress.setOnClickListener {
            UpdateAddressDialog(
                viewModel.terminationWidgetAllowChangeNewAddress.value!!,
                viewModel.terminationWidgetAllowChangeOtherTenantNewAddress.value!!
            ) {
                // Refetches the widget after the dialog's callback, so the button and texts follow
                // the updated address settings.
                viewModel.getTerminatedWidgetData()
            }
            .show(parentFragmentManager, "UpdateAddressDialog")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun showNewAddress() {
        // A null flag counts as false, so the button shows only when at least one flag is true.
        binding.newAddress.visibility = if (viewModel.terminationWidgetAllowChangeNewAddress.value == true ||
                                            viewModel.terminationWidgetAllowChangeOtherTenantNewAddress.value == true) View.VISIBLE else View.GONE
    }

    inner class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Adds the same inset on all four sides of every item.
            outRect.left = space
            outRect.right = space
            outRect.bottom = space
            outRect.top = space
        }
    }
}
