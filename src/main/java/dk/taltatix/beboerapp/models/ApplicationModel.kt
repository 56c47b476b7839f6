/*
 * Holds one application record read from JSON by Gson, with each property tied to its JSON key
 * through SerializedName, so renaming a property does not change the key it reads.
 */
package dk.taltatix.beboerapp.models

import com.google.gson.annotations.SerializedName
import dk.taltatix.beboerapp.models.core.selfservice.ApplicationStatus
import dk.taltatix.beboerapp.models.core.selfservice.ApplicationType
import java.util.Date

/**
 * Only isRead is a var, so the read state can be changed after parsing; responseNoteId and
 * responseComment are nullable and may be absent.
 */
data class ApplicationModel(
        @SerializedName("created")
        val created: Date,
        @SerializedName("type")
        val type: ApplicationType,
        @SerializedName("status")
        val status: ApplicationStatus,
        @SerializedName("id")
        val id: Int,
        @SerializedName("noteId")
        val noteId: Int,
        @SerializedName("isRead")
        var isRead: Boolean,
        @SerializedName("responseNoteId")
        val responseNoteId: Int?,
        @SerializedName("responseComment")
        val responseComment: String?,
        @SerializedName("statusTimestamp")
        val statusTimestamp: Date
)
