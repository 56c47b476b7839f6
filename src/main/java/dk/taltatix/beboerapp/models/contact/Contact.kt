/*
 * One contact's name, phone and email, each read from the JSON key of the same name.
 */
package dk.taltatix.beboerapp.models.contact

import com.google.gson.annotations.SerializedName

data class Contact(
    @SerializedName("name") val name: String,
    @SerializedName("phone") val phone: String,
    @SerializedName("email") val email: String
)
