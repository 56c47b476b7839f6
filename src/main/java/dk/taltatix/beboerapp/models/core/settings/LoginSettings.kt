/*
 * Holds the login info link, which is null when the JSON has none.
 */
package dk.taltatix.beboerapp.models.core.settings

import com.google.gson.annotations.SerializedName

data class LoginSettings(
    @SerializedName("infoLink") val infoLink: String?,
)
