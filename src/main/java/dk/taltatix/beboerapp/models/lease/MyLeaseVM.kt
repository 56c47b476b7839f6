/*
 * Bundles company, department, lease and tenant, each parsed from the JSON key of the same name
 * into its own class.
 */
package dk.taltatix.beboerapp.models.lease

import com.google.gson.annotations.SerializedName
import dk.taltatix.beboerapp.models.Lease
import dk.taltatix.beboerapp.models.Tenant

data class MyLeaseVM(
    @SerializedName("company") val company: Company,
    @SerializedName("department") val department: Department,
    @SerializedName("lease") val lease: Lease,
    @SerializedName("tenant") val tenant: Tenant
)
