package dk.taltatix.beboerapp.models.core.auth

/**
 * The POST body of /V1/Auth/Login; Gson uses the property names as JSON keys.
 */
data class AuthenticationParams(
    val username: String,
    val password: String,
    val accessCode: String,
    val packageId: String
)
