/*
 * Holds the economy information text, read from the JSON key information.
 */
package dk.taltatix.beboerapp.models.core.settings

import com.google.gson.annotations.SerializedName

data class EconomySettings(
    @SerializedName("information") val information: String,
)
