package dk.taltatix.beboerapp.adapters

import androidx.recyclerview.widget.DiffUtil

import dk.taltatix.beboerapp.models.core.selfservice.complaints.File

class ComplaintFileDiffCallback : DiffUtil.ItemCallback<File>() {
    override fun areItemsTheSame(oldItem: File, newItem: File): Boolean {
        return oldItem.fileId == newItem.fileId
    }

    /**
     * Contents count as unchanged only when every field matches, so an updated File is rebound.
     */
    override fun areContentsTheSame(oldItem: File, newItem: File): Boolean {
        return oldItem == newItem
    }
}
