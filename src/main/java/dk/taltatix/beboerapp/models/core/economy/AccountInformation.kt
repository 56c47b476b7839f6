/*
 * An account's number, balance and depositum, each read from the JSON key of the same name.
 */
package dk.taltatix.beboerapp.models.core.economy

import com.google.gson.annotations.SerializedName

data class AccountInformation(
    @SerializedName("accountNumber") val accountNumber: String,
    @SerializedName("balance") val balance: Double,
    @SerializedName("depositum") val depositum: Double
)
