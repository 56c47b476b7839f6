package dk.taltatix.beboerapp.models.core.economy.rentAccount

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One month's rent account statement; month is 1-based.
 */
data class RentAccountModel(
    @SerializedName("year") val year: Int,
    @SerializedName("month") val month: Int,
    @SerializedName("amount") val amount: Double,
    @SerializedName("postings") val postings: List<RentAccountPosting>
) : Serializable
