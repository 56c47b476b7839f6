package dk.taltatix.beboerapp.adapters

import dk.taltatix.beboerapp.models.ExtendedAttachment

/**
 * Called when an attachment that is not an image is tapped.
 */
interface OnOpenExtendedAttachmentListener {
    fun openExtendedAttachment(attachment: ExtendedAttachment)
}
