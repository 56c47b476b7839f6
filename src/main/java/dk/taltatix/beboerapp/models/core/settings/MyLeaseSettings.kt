package dk.taltatix.beboerapp.models.core.settings

import com.google.gson.annotations.SerializedName

/**
 * tenantStringPlacement 1 shows the tenant scope in the info container, 2 in the lease fields.
 */
data class MyLeaseSettings(
    @SerializedName("title") val title: String,
    @SerializedName("tenantStringPlacement") val tenantStringPlacement: Int,
)
