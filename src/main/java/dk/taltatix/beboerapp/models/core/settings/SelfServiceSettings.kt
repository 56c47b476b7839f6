/*
 * The self-service section of the settings: an information text plus the nested termination,
 * complaint and installation settings, each read from its own JSON key.
 */
package dk.taltatix.beboerapp.models.core.settings

import com.google.gson.annotations.SerializedName

data class SelfServiceSettings(
    @SerializedName("information") val information: String,
    @SerializedName("terminationSettings") val terminationSettings: TerminationSettings,
    @SerializedName("complaintSettings") val complaintSettings: ComplaintSettings,
    @SerializedName("installationSettings") val installationSettings: InstallationSettings,
)
