package dk.taltatix.beboerapp.models

import java.io.Serializable

/**
 * A file picked on the device and not yet uploaded; url is its content:// or file:// string.
 */
data class ExtendedAttachment(
        val url: String,
        val originalFilename: String
) : Serializable
