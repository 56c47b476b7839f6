/*
 * Holds one neighbor complaint as Gson reads it from, or writes it to, JSON, with each property
 * bound to its JSON key by @SerializedName.
 */
package dk.taltatix.beboerapp.models.core.selfservice.complaints

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only noteId is declared nullable, so it is the one field Kotlin callers must null-check. The two
 * Date fields, timestamp and incidentTimestamp, are parsed with whatever date format the Gson
 * instance is configured with. Because this is a data class, equals and copy cover every listed
 * field, files included.
 */
data class NeighborComplaint(
    @SerializedName("address")
    val address: String,
    @SerializedName("city")
    val city: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("files")
    val files: List<File>,
    @SerializedName("id")
    val id: Long,
    @SerializedName("incidentTimestamp")
    val incidentTimestamp: Date,
    @SerializedName("name")
    val name: String,
    @SerializedName("neighborAddress")
    val neighborAddress: String,
    @SerializedName("neighborCity")
    val neighborCity: String,
    @SerializedName("neighborName")
    val neighborName: String,
    @SerializedName("neighborPostalCode")
    val neighborPostalCode: String,
    @SerializedName("noteId")
    val noteId: Int?,
    @SerializedName("phone")
    val phone: String,
    @SerializedName("postalCode")
    val postalCode: String,
    @SerializedName("processingOfPersonalDataConsent")
    val processingOfPersonalDataConsent: Boolean,
    @SerializedName("relatedCaseNumber")
    val relatedCaseNumber: String,
    @SerializedName("status")
    val status: String,
    @SerializedName("timestamp")
    val timestamp: Date,
    @SerializedName("witnessDescription")
    val witnessDescription: String,
    @SerializedName("incidentLocation")
    val incidentLocation: String
)
