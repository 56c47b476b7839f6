/*
 * Holds one true-or-false flag per named feature, read by Gson from a JSON object whose keys match
 * each property's SerializedName spelling exactly. All properties are read-only, so a changed
 * setting means building a new instance, for example with copy.
 */
package dk.taltatix.beboerapp.models.core.settings

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these fields without running this constructor, so a key missing from the JSON leaves
 * its flag false rather than failing.
 */
data class ModuleSettings(

    @SerializedName("accountOverview") val accountOverview: Boolean,
    @SerializedName("cat") val cat: Boolean,
    @SerializedName("contacts") val contacts: Boolean,
    @SerializedName("documents") val documents: Boolean,
    @SerializedName("dog") val dog: Boolean,
    @SerializedName("iOpgaveIntegration") val iOpgaveIntegration: Boolean,
    @SerializedName("installations") val installations: Boolean,
    @SerializedName("isAnyEconomyModuleEnabled") val isAnyEconomyModuleEnabled: Boolean,
    @SerializedName("isAnySelfServiceModuleEnabled") val isAnySelfServiceModuleEnabled: Boolean,
    @SerializedName("laundryConsumption") val laundryConsumption: Boolean,
    @SerializedName("leaseMaintenance") val leaseMaintenance: Boolean,
    @SerializedName("leaseRent") val leaseRent: Boolean,
    @SerializedName("messages") val messages: Boolean,
    @SerializedName("otherAnimals") val otherAnimals: Boolean,
    @SerializedName("profile") val profile: Boolean,
    @SerializedName("satelliteDish") val satelliteDish: Boolean,
    @SerializedName("terminationFlow") val terminationFlow: Boolean,
    @SerializedName("selfServiceAccess") val selfServiceAccess: Boolean,
)
