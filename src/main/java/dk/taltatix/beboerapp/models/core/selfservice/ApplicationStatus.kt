package dk.taltatix.beboerapp.models.core.selfservice

/**
 * Gson matches constants by name.
 */
enum class ApplicationStatus {
    Created,
    Approved,
    Rejected
}
