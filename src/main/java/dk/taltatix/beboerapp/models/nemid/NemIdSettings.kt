package dk.taltatix.beboerapp.models.nemid

import com.google.gson.annotations.SerializedName

/**
 * Texts of the CPR dialog.
 */
data class NemIdSettings(
    @SerializedName("informationText") val informationText: String,
    @SerializedName("agreementText") val agreementText: String,
    @SerializedName("failMessage") val failMessage: String,
    @SerializedName("failMessageTitle") val failMessageTitle: String
)
