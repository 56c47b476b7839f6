/*
 * Describes one stored file, read by Gson from JSON keys named like its properties; Serializable
 * allows instances to be written with Java object serialization.
 */
package dk.taltatix.beboerapp.models.core.selfservice.complaints

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class File(
    @SerializedName("catId")
    val catId: Int,
    @SerializedName("fileId")
    val fileId: Long,
    @SerializedName("fileName")
    val fileName: String,
    @SerializedName("fileType")
    val fileType: String,
    @SerializedName("folderId")
    val folderId: Int,
    @SerializedName("contentType")
    val contentType: String
) : Serializable
