/*
 * Holds one economy posting parsed by Gson, where either date may be null.
 */
package dk.taltatix.beboerapp.models.core.economy

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

/**
 * Each SerializedName repeats its property name, so the JSON keys match exactly.
 */
data class Posting(
    @SerializedName("amount") val amount: Double,
    @SerializedName("paymentDate") val paymentDate: Date?,
    @SerializedName("postingDate") val postingDate: Date?,
    @SerializedName("text") val text: String
) : Serializable
