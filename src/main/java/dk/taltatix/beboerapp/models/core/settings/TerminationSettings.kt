/*
 * The isBScheme flag plus the sublease description and confirmation texts, each read from the JSON
 * key of its name.
 */
package dk.taltatix.beboerapp.models.core.settings

import com.google.gson.annotations.SerializedName

data class TerminationSettings(
    @SerializedName("isBScheme") val isBScheme: Boolean,
    @SerializedName("subleaseDescription") val subleaseDescription: String,
    @SerializedName("subleaseConfirmation") val subleaseConfirmation: String,
)
