package dk.taltatix.beboerapp.models.core.selfservice

/**
 * The PUT body of UpdateLeaseTerminationNewAddress. A field is null when the termination widget
 * does not allow changing that tenant's new address.
 */
data class UpdateAddress(
    val newAddress: String?,
    val otherTenantNewAddress: String?
)
