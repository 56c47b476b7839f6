/*
 * Holds one document record, filled from JSON by Gson and Serializable for Java serialization.
 */
package dk.taltatix.beboerapp.models.core.documents

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * SerializedName maps three JSON keys onto the capitalised property names.
 */
data class Document(
    val fileExt: String,
    val fileName: String,
    @SerializedName("mimeType") val MIMEType: String,
    val noteID: Int,
    @SerializedName("cdltType") val CDLTType: String,
    val groupName: String,
    val createdDate: Date,
    @SerializedName("cdltKey") val CDLTKey: String
) : Serializable
