/*
 * Settings read before login; login stays null when the JSON has no login object.
 */
package dk.taltatix.beboerapp.models.core.settings

import com.google.gson.annotations.SerializedName

data class AnonymousSettings(
    @SerializedName("login") val login: LoginSettings?,
)
