/*
 * Holds one tenancy record as read-only values. Only leaseDetail and rotationWorkDate are
 * nullable; all other fields are non-null, and size is the only fractional number.
 */
package dk.taltatix.beboerapp.models

import java.util.Date

/**
 * As a data class, equality, hashCode and copy cover all 27 constructor fields, so any two leases
 * differing in one balance are unequal.
 */
data class Lease(
        val address: String,
        val apartmentType: String,
        val apartmentTypeCode: Int,
        val availableAccountBalance: Int,
        val buildingNo: Int,
        val chambers: Int,
        val companyID: Int,
        val departmentID: Int,
        val depositum: Int,
        val floor: Int,
        val fullAddress: String,
        val id: Int,
        val leaseDetail: LeaseDetail?,
        val leaseType: Int,
        val location: String,
        val maintenanceAccountBalance: Int,
        val movingBCode: String,
        val orgID: Int,
        val postalCodeAndCity: String,
        val reserveAccountBalance: Int,
        val rooms: Int,
        val rotationWorkDate: Date?,
        val siteID: Int,
        val size: Double,
        val sizeName: String,
        val totalRent: Int,
        val town: String
)
