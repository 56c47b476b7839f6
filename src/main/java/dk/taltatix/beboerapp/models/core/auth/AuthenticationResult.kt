/*
 * Holds the login answer: the jwt and token, their expiry, and the user's full name, scope,
 * formatted scope and primary-tenant flag. Gson fills it from the JSON keys named in the
 * annotations, or the second constructor copies the same seven values from an AuthEntity.
 */
package dk.taltatix.beboerapp.models.core.auth

import com.google.gson.annotations.SerializedName
import dk.taltatix.beboerapp.persistence.entities.AuthEntity

/**
 * expiresAt is epoch milliseconds. The second constructor rebuilds a result from the stored Room
 * row.
 */
data class AuthenticationResult(
    @SerializedName("jwt") val jwt: String,
    @SerializedName("token") val token: String,
    @SerializedName("expiresAt") val expiresAt: Long,
    @SerializedName("fullName") val fullName: String,
    @SerializedName("scope") val scope: String,
    @SerializedName("formattedScope") val formattedScope: String,
    @SerializedName("isPrimaryTenant") val isPrimaryTenant: Boolean
) {
    /**
     * Takes only the seven login fields from the entity and leaves out its id, credentials, PID
     * and remember flag.
     */
    constructor(entity: AuthEntity) : this(
        entity.jwt,
        entity.token,
        entity.expiresAt,
        entity.fullName,
        entity.scope,
        entity.formattedScope,
        entity.isPrimaryTenant
    )
}
