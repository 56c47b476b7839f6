/*
 * Holds whether a message's sender is shown, read from key showSender.
 */
package dk.taltatix.beboerapp.models.core.settings

import com.google.gson.annotations.SerializedName

data class MessageSettings(
    @SerializedName("showSender") val showSender: Boolean,
)
