/*
 * A department's name, read from the JSON key name.
 */
package dk.taltatix.beboerapp.models.lease

import com.google.gson.annotations.SerializedName

data class Department(
    @SerializedName("name") val name: String
)
