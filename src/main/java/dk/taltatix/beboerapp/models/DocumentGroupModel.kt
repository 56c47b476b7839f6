package dk.taltatix.beboerapp.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The read counters are var so they can follow a document being marked as read.
 */
data class DocumentGroupModel(
        @SerializedName("id")
        val id: Int,
        @SerializedName("name")
        val name: String,
        @SerializedName("description")
        val description: String,
        @SerializedName("documents")
        val documents: ArrayList<DocumentModel>,
        @SerializedName("icon")
        val icon: String,
        @SerializedName("numberOfDocuments")
        val numberOfDocuments: Int,
        @SerializedName("numberOfDocumentsRead")
        var numberOfDocumentsRead: Int,
        @SerializedName("numberOfDocumentsUnRead")
        var numberOfDocumentsUnRead: Int,
        @SerializedName("subGroups")
        val subGroups: ArrayList<DocumentGroupModel>
) : Serializable
