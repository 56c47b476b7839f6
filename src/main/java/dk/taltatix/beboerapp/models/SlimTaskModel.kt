/*
 * Holds a compact task record that Gson reads from JSON, with each property bound to a JSON key of
 * the same name.
 */
package dk.taltatix.beboerapp.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * hasUpdate is the only var, so it can be changed on an existing instance, while every other field
 * is fixed at construction.
 */
data class SlimTaskModel(
        @SerializedName("taskId")
        val taskId: Long,
        @SerializedName("subject")
        val subject: String,
        @SerializedName("status")
        val status: TaskStatus,
        @SerializedName("hasUpdate")
        var hasUpdate: Boolean,
        @SerializedName("assignment")
        val assignment: String,
        @SerializedName("period")
        val period: Period,
        @SerializedName("statusTimestamp")
        val statusTimestamp: Date,
        @SerializedName("timeIndication")
        val timeIndication: String
)
