package dk.taltatix.beboerapp.models.core.settings

import com.google.gson.annotations.SerializedName

/**
 * installationTypes maps each installation type id to its name; the JSON object keys are the ids.
 */
data class InstallationSettings(
    @SerializedName("information") val information: String,
    @SerializedName("installationTypes") val installationTypes: Map<Int, String>,
)
