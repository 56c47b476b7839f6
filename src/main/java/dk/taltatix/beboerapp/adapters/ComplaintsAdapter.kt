/*
 * Shows complaints in a RecyclerView, each row with a localized type label, a localized status
 * label coloured by status, and a formatted timestamp, and passes the tapped Complaint to the
 * constructor's callback. ListAdapter diffs submitted lists with ComplaintDiffCallback.
 * onCreateViewHolder inflates a row binding, and onBindViewHolder passes the complaint at that
 * position to the holder. The holder fills the views and keeps the complaint for its click
 * handler.
 */
package dk.taltatix.beboerapp.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.ItemComplaintCellBinding
import dk.taltatix.beboerapp.helpers.DateHelper
import dk.taltatix.beboerapp.models.core.selfservice.complaints.Complaint
import dk.taltatix.beboerapp.models.core.selfservice.complaints.ComplaintStatus
import dk.taltatix.beboerapp.models.core.selfservice.complaints.ComplaintType

class ComplaintsAdapter(
    val adapterOnClick: (Complaint) -> Unit
) : ListAdapter<Complaint, ComplaintsAdapter.ComplaintViewHolder>(ComplaintDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComplaintViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        val binding = ItemComplaintCellBinding
            .inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

        return ComplaintViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ComplaintViewHolder, position: Int) {
        val current = getItem(position)
        holder.bindModel(current)
    }

    inner class ComplaintViewHolder(private val binding: ItemComplaintCellBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Set in bindModel, which RecyclerView calls before a holder is shown, so onClick reports
         * the row's current complaint even after the holder is reused.
         */
        private lateinit var model: Complaint

        init {
            // Registered once per holder at creation, not on each bind, since the listener reads
            // model at click time.
            itemView.setOnClickListener(this)
        }

        fun bindModel(model: Complaint) {
            this.model = model

            binding.type.text = getType(binding.type.context, model.type)
            binding.status.text = getState(binding.status.context, model.status)
            // getColor takes a color resource id, which getStateColor returns, and turns it into a
            // color value.
            binding.status.setTextColor(ContextCompat.getColor(binding.status.context, getStateColor(model.status)))
            // Quoted parts of the pattern are literal text, so a complaint on the 3rd of March at
            // 14:05 reads as the short day name, then "d. 03-03-", the two-digit year and "kl.
            // 14:05", with HH giving a 24-hour clock.
            binding.timestamp.text = DateHelper.formatDate(model.timestamp, "EEE 'd.' dd-MM-yy 'kl.' HH:mm")
        }

        private fun getType(context: Context, type: ComplaintType): String {
            // The when has no else branch, so adding a ComplaintType value stops this from
            // compiling until a label is added here.
            return when (type) {
                ComplaintType.None -> context.getString(R.string.complainttype_none)
                ComplaintType.Neighbor -> context.getString(R.string.complainttype_neighbor)
            }
        }

        private fun getState(context: Context, status: ComplaintStatus): String {
            // Like getType, this must name every ComplaintStatus value, and getStateColor must be
            // kept in step with it.
            return when (status) {
                ComplaintStatus.Created -> context.getString(R.string.complaintstatus_created)
                ComplaintStatus.Processed -> context.getString(R.string.complaintstatus_processed)
            }
        }

        // Returns the color resource id for the given status
        private fun getStateColor(status: ComplaintStatus): Int {
            // Created rows show gray status text and Processed rows show green.
            return when (status) {
                ComplaintStatus.Created -> R.color.colorGray50
                ComplaintStatus.Processed -> R.color.colorGreen
            }
        }

        override fun onClick(v: View?) {
            adapterOnClick(model)
        }
    }
}
