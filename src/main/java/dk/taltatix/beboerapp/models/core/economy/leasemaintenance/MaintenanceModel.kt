package dk.taltatix.beboerapp.models.core.economy.leasemaintenance

import com.google.gson.annotations.SerializedName
import dk.taltatix.beboerapp.models.core.economy.Posting
import java.io.Serializable

/**
 * One month's maintenance account statement; month is 1-based.
 */
data class MaintenanceModel(
    @SerializedName("year") val year: Int,
    @SerializedName("month") val month: Int,
    @SerializedName("amount") val amount: Double,
    @SerializedName("postings") val postings: List<Posting>
) : Serializable
