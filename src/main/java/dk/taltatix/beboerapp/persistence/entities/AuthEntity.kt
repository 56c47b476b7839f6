/*
 * Stores the session as one Room row in table auth_db. The row holds the login credentials, the
 * PID, the remember flag and every field of an AuthenticationResult. Room builds rows through the
 * primary constructor, and AuthenticationResult reads them back through its own entity
 * constructor.
 */
package dk.taltatix.beboerapp.persistence.entities

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import dk.taltatix.beboerapp.models.core.auth.AuthenticationResult

/**
 * The single stored session. Its id is always 0, the row IAuthDao.load reads.
 */
@Entity(tableName = "auth_db")
data class AuthEntity(
    @PrimaryKey val id: Int,
    val username: String,
    val password: String,
    val accessCode: String,
    val pid: String,
    val rememberCredentials: Boolean,
    val jwt: String,
    val token: String,
    val expiresAt: Long,
    val fullName: String,
    val scope: String,
    val formattedScope: String,
    val isPrimaryTenant: Boolean
) {
    @Ignore
    constructor(username: String, password: String, accessCode: String, pid: String, rememberCredentials: Boolean, loginData: AuthenticationResult) : this(
        0, username, password, accessCode, pid, rememberCredentials,
        loginData.jwt, loginData.token, loginData.expiresAt, loginData.fullName, loginData.scope, loginData.formattedScope, loginData.isPrimaryTenant
    )
}
