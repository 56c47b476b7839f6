package dk.taltatix.beboerapp.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Serializable so it can travel in a navigation bundle, which also carries its documentGroup.
 */
data class DocumentModel(
        @SerializedName("documentName")
        val documentName: String?,
        @SerializedName("fileExt")
        val fileExt: String,
        @SerializedName("documentId")
        val documentId: Int,
        @SerializedName("fileSize")
        val fileSize: Int,
        @SerializedName("mimeType")
        val mimeType: String,
        @SerializedName("createdDate")
        val createdDate: String,
        @SerializedName("documentGroup")
        val documentGroup: DocumentGroupModel,
        @SerializedName("isRead")
        var isRead: Boolean,
        @SerializedName("documentType")
        val documentType: String,
        @SerializedName("documentKey")
        val documentKey: String
) : Serializable
