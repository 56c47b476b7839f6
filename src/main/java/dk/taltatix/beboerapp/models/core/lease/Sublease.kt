/*
 * One sublease's name, scope, address and postal code with city, each read from the JSON key of
 * its name.
 */
package dk.taltatix.beboerapp.models.core.lease

import com.google.gson.annotations.SerializedName

data class Sublease(
    @SerializedName("name") val name: String,
    @SerializedName("scope") val scope: String,
    @SerializedName("address") val address: String,
    @SerializedName("postalCodeAndCity") val postalCodeAndCity: String
)
