/*
 * Rent, maintenance account balance and this month's laundry amount, read from JSON keys of the
 * same names.
 */
package dk.taltatix.beboerapp.models.core.economy

import com.google.gson.annotations.SerializedName

data class EconomyOverview(
    @SerializedName("rent") val rent: Double,
    @SerializedName("maintenanceAccountBalance") val maintenanceAccountBalance: Double,
    @SerializedName("laundryThisMonth") val laundryThisMonth: Double
)
