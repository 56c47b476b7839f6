/*
 * Holds one complaint as Gson reads it from JSON, with status and type parsed into the enums
 * beside it.
 */
package dk.taltatix.beboerapp.models.core.selfservice.complaints

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Complaint(
        @SerializedName("id")
        val id: Long,
        @SerializedName("status")
        val status: ComplaintStatus,
        @SerializedName("timestamp")
        val timestamp: Date,
        @SerializedName("type")
        val type: ComplaintType
)
