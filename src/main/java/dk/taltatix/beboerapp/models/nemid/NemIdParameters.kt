package dk.taltatix.beboerapp.models.nemid

import com.google.gson.annotations.SerializedName

/**
 * signProperties ends with "challenge=<value>;".
 */
data class NemIdParameters(
    @SerializedName("signProperties") val signProperties: String
)
