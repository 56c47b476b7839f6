/*
 * Binds attachments to cells and routes taps. The add cell comes from the item count alone: when
 * editable, the count runs one past the list, so binding the last position yields null, and the
 * holder treats null as the add cell. Whether an attachment is an image is worked out again on
 * every bind and every tap by isImage. It uses the content resolver's type, or else FileHelper's
 * type for the url. The holder keeps the last bound attachment so that a tap acts on what it
 * shows.
 */
package dk.taltatix.beboerapp.adapters

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView

import com.squareup.picasso.Picasso

import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.ItemExtendedAttachmentCellBinding
import dk.taltatix.beboerapp.helpers.FileHelper
import dk.taltatix.beboerapp.models.ExtendedAttachment

/**
 * Shows the attachments, and when editable a last cell that adds one. An image opens in the image
 * viewer through openImageActionId; any other file goes to openListener.
 */
class ExtendedAttachmentAdapter(
    private val context: Context,
    private val attachments: ArrayList<ExtendedAttachment>,
    private val navController: NavController,
    private val openImageActionId: Int,
    private val isEditable: Boolean,
    private val addListener: OnAddExtendedAttachmentListener,
    private val openListener: OnOpenExtendedAttachmentListener
) : RecyclerView.Adapter<ExtendedAttachmentAdapter.AttachmentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentViewHolder {
        return AttachmentViewHolder(ItemExtendedAttachmentCellBinding.inflate(LayoutInflater.from(context), parent, false))
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        // getOrNull turns the position past the list into null. For example, with 3 attachments
        // and editing on, position 3 binds the add cell.
        holder.bindModel(attachments.getOrNull(position))
    }

    /**
     * For example, 3 attachments give 4 cells when editable and 3 otherwise. An empty editable
     * list shows only the add cell.
     */
    override fun getItemCount(): Int = attachments.size + if (isEditable) 1 else 0

    private fun isImage(attachment: ExtendedAttachment): Boolean {
        // When the resolver has no type for the url, FileHelper is asked instead.
        val mimeType = context.contentResolver.getType(Uri.parse(attachment.url)) ?: FileHelper.getMimeType(attachment.url)
        // A null type from both sources counts as not an image.
        return mimeType?.startsWith("image/") == true
    }

    inner class AttachmentViewHolder(private val binding: ItemExtendedAttachmentCellBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        /**
         * Null for the add cell.
         */
        private var attachment: ExtendedAttachment? = null

        init {
            itemView.setOnClickListener(this)
        }

        fun bindModel(attachment: ExtendedAttachment?) {
            // Stored so onClick acts on the model last bound, because holders are reused across
            // positions.
            this.attachment = attachment
            if (attachment == null) {
                binding.name.setText(R.string.add_attachment)
                // Hidden so a picture from an earlier binding of this reused holder does not show
                // on the add cell.
                binding.image.visibility = View.GONE
            } else {
                binding.name.text = attachment.originalFilename
                if (isImage(attachment)) {
                    binding.image.visibility = View.VISIBLE
                    // fit() makes Picasso wait until the ImageView is measured and scale to its
                    // size. centerCrop then fills the view.
                    Picasso.get().load(Uri.parse(attachment.url)).fit().centerCrop().into(binding.image)
                } else {
                    // Hidden so a reused holder does not keep an image from a previous attachment.
                    binding.image.visibility = View.GONE
                }
            }
        }

        override fun onClick(v: View?) {
            // The local copy lets the null check smart-cast the mutable property.
            val attachment = this.attachment
            if (attachment == null) {
                addListener.addExtendedAttachment()
            } else if (isImage(attachment)) {
                // The file is local, so the viewer needs no authenticated client.
                navController.navigate(openImageActionId, bundleOf(
                    "extendedAttachment" to attachment,
                    "isEditable" to isEditable,
                    "isComplaint" to false
                ))
            } else {
                openListener.openExtendedAttachment(attachment)
            }
        }
    }
}
