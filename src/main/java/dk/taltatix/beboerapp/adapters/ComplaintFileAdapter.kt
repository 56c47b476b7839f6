/*
 * Shows complaint File items in a RecyclerView, one row each with the file's name followed by its
 * type, and hands the tapped File to the callback given at construction. ListAdapter diffs each
 * submitted list with ComplaintFileDiffCallback, which matches rows by fileId and rebinds them
 * when any field differs. The holder keeps the File it was last bound to so its click handler can
 * report it.
 */
package dk.taltatix.beboerapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import dk.taltatix.beboerapp.databinding.ItemComplaintFileCellBinding
import dk.taltatix.beboerapp.models.core.selfservice.complaints.File

class ComplaintFileAdapter(
    val adapterOnClick: (File) -> Unit
) : ListAdapter<File, ComplaintFileAdapter.ComplaintFileViewHolder>(ComplaintFileDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComplaintFileViewHolder {
        val binding = ItemComplaintFileCellBinding
            .inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )

        return ComplaintFileViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ComplaintFileViewHolder, position: Int) {
        val current = getItem(position)
        holder.bindModel(current)
    }

    inner class ComplaintFileViewHolder(private val binding: ItemComplaintFileCellBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Holders are recycled, so this is reassigned on every bind and always holds the File of
         * the row currently shown.
         */
        private lateinit var model: File

        init {
            itemView.setOnClickListener(this)
        }

        fun bindModel(model: File) {
            this.model = model

            // The two strings are joined with nothing between them.
            binding.text.text = model.fileName + model.fileType
        }

        override fun onClick(v: View?) {
            adapterOnClick(model)
        }
    }
}
