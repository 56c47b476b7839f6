package dk.taltatix.beboerapp.models.core.economy

import com.google.gson.annotations.SerializedName

/**
 * One month's laundry consumption; month is 1-based.
 */
data class LaundryModel(
    @SerializedName("year") val year: Int,
    @SerializedName("month") val month: Int,
    @SerializedName("amount") val amount: Double
)
