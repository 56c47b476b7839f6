/*
 * The settings read from one JSON object, split into module, economy, self-service, my-lease and
 * message sections, each parsed from the key named in its annotation.
 */
package dk.taltatix.beboerapp.models.core.settings

import com.google.gson.annotations.SerializedName

data class Settings(
    @SerializedName("moduleSettings") val moduleSettings: ModuleSettings,
    @SerializedName("economySettings") val economySettings: EconomySettings,
    @SerializedName("selfServiceSettings") val selfServiceSettings: SelfServiceSettings,
    @SerializedName("myLeaseSettings") val myLeaseSettings: MyLeaseSettings,
    @SerializedName("messageSettings") val messageSettings: MessageSettings,
)
