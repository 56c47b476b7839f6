/*
 * Message list built on ListAdapter. Submitted lists are diffed by MessageDiffCallback, and each
 * row shows title and date. A tap hands the row's last bound message to adapterOnClick. Title
 * weight comes from the constructor's titleStyle, which lets the read-messages subclass reuse
 * these rows with a normal title.
 */
package dk.taltatix.beboerapp.adapters

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import dk.taltatix.beboerapp.databinding.ItemMessageCellBinding
import dk.taltatix.beboerapp.helpers.DateHelper
import dk.taltatix.beboerapp.models.core.Message

/**
 * Unread messages, shown with a bold title. OldMessagesAdapter shows read ones in the title style
 * it passes.
 */
open class NewMessagesAdapter(
    private val titleStyle: Int = Typeface.BOLD,
    val adapterOnClick: (Message) -> Unit
) : ListAdapter<Message, NewMessagesAdapter.MessageViewHolder>(MessageDiffCallback()) {

    /**
     * Inflated with the parent but not attached, as RecyclerView attaches the row itself.
     */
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
            // A null typeface with a style applies that style to the default family, for example
            // NORMAL for read messages.
            binding.title.setTypeface(null, titleStyle)
            binding.date.text = DateHelper.formatDate(model.timestamp, DateHelper.DATE_ONLY_FORMATTED_DATE)
        }

        override fun onClick(v: View?) {
            // Uses the model from the last bind, so the callback gets the message this row
            // currently shows.
            adapterOnClick(model)
        }
    }
}

/**
 * Messages are the same when their messageId matches. isRead is changed in place, so contents are
 * compared as whole values.
 */
class MessageDiffCallback : DiffUtil.ItemCallback<Message>() {
    override fun areItemsTheSame(oldItem: Message, newItem: Message): Boolean {
        // Identity only: a message with the same id but other fields is treated as the same row
        // and just rebound.
        return oldItem.messageId == newItem.messageId
    }

    override fun areContentsTheSame(oldItem: Message, newItem: Message): Boolean {
        // A false result makes DiffUtil rebind the row in place without moving it.
        return oldItem == newItem
    }
}
