/*
 * Holds one tenant record as a value: lease, resident and organisational IDs, names, addresses,
 * contact details, move dates and maintenance balances. Each field ending in 2 is a nullable
 * counterpart of the same field without the suffix.
 */
package dk.taltatix.beboerapp.models

import java.util.Date

/**
 * Only the email, mobile and telephone fields are var; changing one after construction changes
 * equals and hashCode. Among the dates, only releaseDate is non-null, and reRentDate is a String.
 */
data class Tenant(
    val address: String,
    val address2: String?,
    val co: String,
    val co2: String?,
    val companyID: Int,
    val departmentID: Int,
    val departmentMaintenanceShare: Double,
    val deposit: Int,
    var email: String?,
    var email2: String?,
    val firstName: String,
    val firstName2: String?,
    val fullName: String,
    val fullName2: String?,
    val hasDocuments: Boolean,
    val id: Int,
    val inspectionDate: Date?,
    val isMunicipalitySearched: Boolean,
    val lastName: String,
    val lastName2: String?,
    val leaseID: Int,
    val maintenanceAccountBalance: Double,
    val maintenanceAvailableBalance: Double,
    val maintenanceReservedBalance: Double,
    val maintenanceScheme: String,
    var mobile: String?,
    var mobile2: String?,
    val moveInDate: Date?,
    val moveOutDate: Date?,
    val moveOutReason: String,
    val movingCaseType: String,
    val normalRepairBalance: Double,
    val orgID: Int,
    val postCity: String,
    val postCity2: String?,
    val reRentDate: String,
    val referencedBy: String,
    val releaseDate: Date,
    val residentID: Int,
    val residentID2: Int?,
    val siteID: Int,
    val subleaseFrom: String,
    val subleaseTo: String,
    var telephone: String?,
    var telephone2: String?,
    val terminationDate: Date?
)
