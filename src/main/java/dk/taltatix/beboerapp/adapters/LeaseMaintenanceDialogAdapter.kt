/*
 * Shows each posting of a maintenance model as text, a short date and a kr amount. It reads the
 * model's postings list directly for both the row count and each bound row.
 */
package dk.taltatix.beboerapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.ItemPostingCellBinding
import dk.taltatix.beboerapp.helpers.DateHelper
import dk.taltatix.beboerapp.models.core.economy.leasemaintenance.MaintenanceModel
import java.text.DecimalFormat

/**
 * One row per posting of a month's maintenance statement.
 */
class LeaseMaintenanceDialogAdapter(
    private val context: Context,
    private val model: MaintenanceModel
) : RecyclerView.Adapter<LeaseMaintenanceDialogAdapter.PostingViewHolder>() {

    /**
     * One formatter from the pattern resource is shared by all rows of this adapter.
     */
    private val decimalFormat = DecimalFormat(context.getString(R.string.decimal_format_double_zero))

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostingViewHolder {
        return PostingViewHolder(ItemPostingCellBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: PostingViewHolder, position: Int) {
        // Positions map one to one onto postings, so changes to the list need an adapter
        // notification.
        val posting = model.postings[position]
        holder.binding.text.text = posting.text
        // The payment date is shown; a posting without one shows its posting date, or nothing.
        holder.binding.date.text = (posting.paymentDate ?: posting.postingDate)?.let {
            DateHelper.formatDate(it, DateHelper.DATE_ONLY_FORMATTED_DATE_SHORT)
        } ?: ""
        // The amount is formatted first and then inserted into the krFormat resource string.
        holder.binding.amount.text = String.format(context.getString(R.string.krFormat), decimalFormat.format(posting.amount))
    }

    override fun getItemCount(): Int = model.postings.size

    class PostingViewHolder(val binding: ItemPostingCellBinding) : RecyclerView.ViewHolder(binding.root)
}
