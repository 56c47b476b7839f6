package dk.taltatix.beboerapp.models.selfservice

import java.util.Date

/**
 * The POST body of SubmitTermination. pid2 is the co-tenant's PID, null without a co-tenant.
 */
data class LeaseTerminationFormData(
    val movedOutByDate: Date,
    val terminateSubLeases: Boolean,
    val pid2: String?
)
