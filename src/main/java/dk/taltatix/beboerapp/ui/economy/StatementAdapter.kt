/*
 * Shows month rows that are already formatted in a RecyclerView, binding each title and amount
 * text into one statement cell. The companion builds both texts, so every statement list formats
 * months and amounts the same way.
 */
package dk.taltatix.beboerapp.ui.economy

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.ItemStatementCellBinding
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.util.Locale

/**
 * One row per month: its name and year, and its amount. A tap passes the row's position to onClick.
 */
class StatementAdapter(
    private val rows: List<Pair<String, String>>,
    private val onClick: ((Int) -> Unit)? = null
) : RecyclerView.Adapter<StatementAdapter.StatementViewHolder>() {

    /**
     * monthTitle looks up the DateFormatSymbols months at month - 1, so monthTitle(1, y) takes
     * months[0], the default locale's first month name; month 0 gives index -1 and throws.
     */
    companion object {
        /**
         * month is 1-based.
         */
        fun monthTitle(month: Int, year: Int): String =
            DateFormatSymbols().months[month - 1].capitalize(Locale.ROOT) + " " + year

        /**
         * Formats the amount with the decimal_format_double_zero resource pattern, then places
         * that text into the krFormat string resource.
         */
        fun amountText(context: Context, amount: Double): String =
            String.format(context.getString(R.string.krFormat),
                DecimalFormat(context.getString(R.string.decimal_format_double_zero)).format(amount))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatementViewHolder {
        return StatementViewHolder(ItemStatementCellBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: StatementViewHolder, position: Int) {
        holder.binding.title.text = rows[position].first
        holder.binding.amount.text = rows[position].second
        // adapterPosition is read when the row is tapped rather than capturing position at bind
        // time; without onClick a tap does nothing.
        holder.itemView.setOnClickListener { onClick?.invoke(holder.adapterPosition) }
    }

    override fun getItemCount(): Int = rows.size

    class StatementViewHolder(val binding: ItemStatementCellBinding) : RecyclerView.ViewHolder(binding.root)
}
