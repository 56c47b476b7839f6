/*
 * A date range that Gson fills from the JSON keys start and end; either bound may be null.
 */
package dk.taltatix.beboerapp.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Period(
        @SerializedName("start") val start: Date?,
        @SerializedName("end") val end: Date?
)
