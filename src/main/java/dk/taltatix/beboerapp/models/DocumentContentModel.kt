package dk.taltatix.beboerapp.models

import com.google.gson.annotations.SerializedName

/**
 * data is Base64 for PDF content and plain text otherwise; it is null when the file is missing.
 */
data class DocumentContentModel(
        @SerializedName("data")
        val data: String?,
        @SerializedName("mimeType")
        val mimeType: String
)
