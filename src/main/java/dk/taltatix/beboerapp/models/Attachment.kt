package dk.taltatix.beboerapp.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable so it can travel in a navigation bundle; url is a download URL, a file:// or a
 * content:// string.
 */
data class Attachment(
        @SerializedName("id")
        val id: String,
        @SerializedName("size")
        val size: Int,
        @SerializedName("fileName")
        val fileName: String,
        @SerializedName("mimeType")
        val mimeType: String,
        @SerializedName("url")
        val url: String
) : Serializable
