/*
 * Holds whether neighbor complaints are allowed, read from key neighborComplaintAllowed.
 */
package dk.taltatix.beboerapp.models.core.settings

import com.google.gson.annotations.SerializedName

data class ComplaintSettings(
    @SerializedName("neighborComplaintAllowed") val neighborComplaintAllowed: Boolean,
)
