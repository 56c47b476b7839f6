/*
 * Recovers the saved login at start-up. retrieveCredentials runs on an IO thread and loads the
 * auth row from the Room database. It takes the credentials UserSession holds, copies the row into
 * the session when those are incomplete, and reports the outcome through
 * OnRetrieveAuthEntityListener.
 */
package dk.taltatix.beboerapp.ui.splash

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.Room
import dk.taltatix.beboerapp.models.Credentials
import dk.taltatix.beboerapp.persistence.AuthDatabase
import dk.taltatix.beboerapp.persistence.entities.AuthEntity
import dk.taltatix.beboerapp.utils.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel : ViewModel() {

    /**
     * Both callbacks run on the IO dispatcher's thread, so a listener that touches views must
     * switch to the main thread itself.
     */
    interface OnRetrieveAuthEntityListener {
        fun onSuccess(entity: Credentials)
        fun onFailed(message: String)
    }

    fun retrieveCredentials(context: Context, listener: OnRetrieveAuthEntityListener) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The database is opened for this one read, with the schema 1 to 2 migration
                // registered, and closed right after the load.
                val db = Room.databaseBuilder(
                    context,
                    AuthDatabase::class.java, "auth_db"
                )
                    .addMigrations(AuthDatabase.MIGRATION_1_2)
                    .build()

                val authenticationResultEntity = db.authenticationResultDao().load()
                db.close()
                // Get credentials if exist in SharedPreferences
                var credentials = UserSession.instance.credentials
                // The stored entity is copied over only when preferences lack a username or pId, and
                // only when it holds a pId or an old row's credentials: a username login keeps its
                // access code and password in the preferences alone.
                if (credentials.username.isEmpty() || credentials.pId.isEmpty()) {
                    if (authenticationResultEntity != null && (authenticationResultEntity.pid.isNotEmpty() || authenticationResultEntity.accessCode.isNotEmpty() || authenticationResultEntity.password.isNotEmpty())) {
                        moveAuthToSharedPreferences(authenticationResultEntity)
                        UserSession.instance.clearSession(context, false)
                        // Re-read after the copy and clearSession, so the check below uses the
                        // session's current values instead of the incomplete ones read earlier.
                        credentials = UserSession.instance.credentials
                    }
                }
                // Failure needs both identifiers empty; a username with an empty pId still counts
                // as success.
                if (credentials.username.isEmpty() && credentials.pId.isEmpty()) {
                    listener.onFailed("No authentication entity found")
                } else {
                    listener.onSuccess(credentials)
                }
            }
        }
    }

    /**
     * The row's fields are passed by position as username, access code, password, remember flag,
     * pid and full name, so this order must match setCredentials.
     */
    internal fun moveAuthToSharedPreferences(authenticationResultEntity: AuthEntity) {
        UserSession.instance.setCredentials(
            authenticationResultEntity.username,
            authenticationResultEntity.accessCode,
            authenticationResultEntity.password,
            authenticationResultEntity.rememberCredentials,
            authenticationResultEntity.pid,
            authenticationResultEntity.fullName
        )
    }
}
