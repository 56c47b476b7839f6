package dk.taltatix.beboerapp.models.core.selfservice

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The earliest termination date for a tenant who moves out by the date asked about.
 */
data class TerminationDates(
    @SerializedName("terminationDate") val terminationDate: Date
)
