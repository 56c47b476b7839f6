package dk.taltatix.beboerapp.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import dk.taltatix.beboerapp.databinding.ItemMessageCellBinding
import dk.taltatix.beboerapp.helpers.DateHelper
import dk.taltatix.beboerapp.models.core.Message

/**
 * Messages that have been read.
 */
class OldMessagesAdapter(
    val adapterOnClick: (Message) -> Unit
) : ListAdapter<Message, OldMessagesAdapter.MessageViewHolder>(MessageDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val binding = ItemMessageCellBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MessageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.bindModel(getItem(position))
    }

    inner class MessageViewHolder(private val binding: ItemMessageCellBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        private lateinit var model: Message

        init {
            itemView.setOnClickListener(this)
        }

        fun bindModel(model: Message) {
            this.model = model
            binding.title.text = model.title
            binding.date.text = DateHelper.formatDate(model.timestamp, DateHelper.DATE_ONLY_FORMATTED_DATE)
        }

        override fun onClick(v: View?) {
            adapterOnClick(model)
        }
    }
}
