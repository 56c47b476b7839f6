package dk.taltatix.beboerapp.models.nemid

/**
 * The body of NemLogin, ValidateUser and WritePIDOnContact; cpr is empty except when writing the
 * PID on the contact.
 */
data class NemIDAuthenticationParams(
    val pid: String,
    val appId: String,
    val useTestDomain: Boolean,
    val cpr: String
)
