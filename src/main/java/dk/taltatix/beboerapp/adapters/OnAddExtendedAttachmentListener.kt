package dk.taltatix.beboerapp.adapters

/**
 * Called when the add cell of an ExtendedAttachmentAdapter is tapped.
 */
interface OnAddExtendedAttachmentListener {
    fun addExtendedAttachment()
}
