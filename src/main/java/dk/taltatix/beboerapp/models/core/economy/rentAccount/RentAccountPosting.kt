/*
 * Holds one rent account posting read from JSON, with nullable due and posting dates.
 */
package dk.taltatix.beboerapp.models.core.economy.rentAccount

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * Unlike Posting, it has a dueDate in place of paymentDate and adds a list of noteIds.
 */
data class RentAccountPosting(
    @SerializedName("amount") val amount: Double,
    @SerializedName("dueDate") val dueDate: Date?,
    @SerializedName("noteIds") val noteIds: List<Int>,
    @SerializedName("postingDate") val postingDate: Date?,
    @SerializedName("text") val text: String
) : Serializable
