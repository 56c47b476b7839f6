/*
 * A named group of contacts, read from the JSON keys name and contacts.
 */
package dk.taltatix.beboerapp.models.contact

import com.google.gson.annotations.SerializedName

data class ContactGroup(
    @SerializedName("name") val name: String,
    @SerializedName("contacts") val contacts: ArrayList<Contact>
)
