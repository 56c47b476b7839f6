/*
 * DiffUtil treats two complaints as the same row when their ids match, and as unchanged only when
 * equals holds for them.
 */
package dk.taltatix.beboerapp.adapters

import androidx.recyclerview.widget.DiffUtil

import dk.taltatix.beboerapp.models.core.selfservice.complaints.Complaint

class ComplaintDiffCallback : DiffUtil.ItemCallback<Complaint>() {
    override fun areItemsTheSame(oldItem: Complaint, newItem: Complaint): Boolean {
        return oldItem.id == newItem.id
    }

    override fun areContentsTheSame(oldItem: Complaint, newItem: Complaint): Boolean {
        return oldItem == newItem
    }
}
