/*
 * Holds a tenancy termination's dates, inspector, document id and address-change permissions,
 * which Gson fills from the JSON keys named in the annotations.
 */
package dk.taltatix.beboerapp.models.selfservice

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The inspection date is the only nullable field, so code that reads it must handle a missing
 * date.
 */
data class TerminationWidget(
    @SerializedName("inspectionDate")
    val inspectionDate: Date?,
    @SerializedName("inspector")
    val inspector: String,
    @SerializedName("terminationDate")
    val terminationDate: Date,
    @SerializedName("terminationDocumentId")
    val terminationDocumentId: Int,
    @SerializedName("allowChangeNewAddress")
    val allowChangeNewAddress: Boolean,
    @SerializedName("allowChangeOtherTenantNewAddress")
    val allowChangeOtherTenantNewAddress: Boolean
)
