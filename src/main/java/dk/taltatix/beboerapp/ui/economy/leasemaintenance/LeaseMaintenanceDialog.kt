/*
 * Shows a dialog that lists the entries of one maintenance model under a month-and-year header.
 * The secondary constructor puts the model into the fragment arguments. The no-argument
 * constructor is the one the framework calls when it recreates the dialog, and the model getter
 * reads the model back from the arguments on every access. After the view is inflated,
 * onViewCreated writes the header and then hands the model to the list adapter.
 */
package dk.taltatix.beboerapp.ui.economy.leasemaintenance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import dk.taltatix.beboerapp.adapters.LeaseMaintenanceDialogAdapter
import dk.taltatix.beboerapp.databinding.DialogLeaseMaintenanceBinding
import dk.taltatix.beboerapp.models.core.economy.leasemaintenance.MaintenanceModel
import java.text.DateFormatSymbols
import java.util.Locale
import kotlin.text.capitalize

class LeaseMaintenanceDialog() : DialogFragment() {

  /**
   * The getter reads this entry with getSerializable and casts it, so the model has to go into the
   * bundle as a Serializable.
   */
  constructor(model: MaintenanceModel) : this() {
    arguments = bundleOf("model" to model)
  }

  // Kept in the arguments, so the framework can recreate the dialog.
  val model get() = requireArguments().getSerializable("model") as MaintenanceModel

  /**
   * The binding is only valid from onCreateView onward; reading it before that throws on the
   * not-null assertion.
   */
  private val binding get() = _binding!!
  private var _binding: DialogLeaseMaintenanceBinding? = null
  private lateinit var leaseMaintenanceDialogAdapter: LeaseMaintenanceDialogAdapter
  private lateinit var linearLayoutManager: LinearLayoutManager

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    _binding = DialogLeaseMaintenanceBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // model.month counts from 1, so a month of 3 reads index 2, the third month name in the
    // default locale, with its first letter upper-cased under root rules; a month of 0 or below
    // throws.
    binding.monthYearHeader.text =
        DateFormatSymbols().months[model.month-1].capitalize(Locale.ROOT) + " " + model.year
    // onViewCreated already runs on the UI thread, so this block runs at once; if the fragment has
    // no activity, the list gets no adapter.
    activity?.runOnUiThread {
      leaseMaintenanceDialogAdapter = LeaseMaintenanceDialogAdapter(requireContext(), model)
      binding.list.adapter = leaseMaintenanceDialogAdapter
      linearLayoutManager = LinearLayoutManager(requireContext())
      binding.list.layoutManager = linearLayoutManager
    }
  }
}
