package dk.taltatix.beboerapp.adapters

import androidx.recyclerview.widget.DiffUtil

import dk.taltatix.beboerapp.models.core.selfservice.complaints.File

class ComplaintFileDiffCallback : DiffUtil.ItemCallback<File>() {
    override fun areItemsTheSame(oldItem: File, newItem: File): Boolean {
        return oldItem.fileId == newItem.fileId
    }

    /**
     * Contents count as unchanged whenever fileId matches, so an updated File with the same id is
     * not rebound.
     */
    override fun areContentsTheSame(oldItem: File, newItem: File): Boolean {
        return oldItem.fileId == newItem.fileId
    }
}
