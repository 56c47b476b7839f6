package dk.taltatix.beboerapp.utils

import android.content.Context
import androidx.room.Room
import dk.taltatix.beboerapp.models.core.auth.AuthenticationResult
import dk.taltatix.beboerapp.persistence.AuthDatabase
import dk.taltatix.beboerapp.persistence.entities.AuthEntity

/**
 * Runs off the main thread. A remembered, unexpired session for the same credentials is used
 * without a network login; otherwise CoreAppService logs in. Either way LoginResponseListener
 * stores the session, fetches the settings and reports to the callback.
 */
fun loginInBackground(service: LoginService, context: Context, username: String, password: String, accessCode: String, callback: CoreApiService.OnResponseListener<AuthenticationResult>, rememberCredentials: Boolean) {
    val listener = LoginResponseListener(service, context, username, password, accessCode, rememberCredentials, callback)
    val existingSession = service.checkForExistingSession(context, username, password, accessCode)
    if (existingSession == null) {
        CoreAppService.instance.login(context, username, password, accessCode, listener)
        return
    }

    // The services get what a network login would give them, so they can recover on their own
    val coreService = CoreAppService.instance
    coreService.jwt = existingSession.jwt
    coreService.context = context
    coreService.username = username
    coreService.password = password
    coreService.accessCode = accessCode
    val appService = AppService.instance
    appService.authToken = existingSession.token
    appService.context = context
    appService.username = username
    appService.password = password
    appService.accessCode = accessCode

    listener.onSuccess(existingSession)
}

/**
 * Stores the tokens of a recovered login in the Room row, keeping its credentials and remember
 * choice. Runs off the main thread, since Room refuses the main thread.
 */
fun onRecoverAuthenticated(service: CoreAppService, result: AuthenticationResult) {
    val context = service.context ?: return
    val dao = Room.databaseBuilder(
        context,
        AuthDatabase::class.java, "auth_db"
    ).build().authenticationResultDao()

    val stored = dao.load() ?: return
    dao.deleteAll()
    dao.insert(AuthEntity(stored.username, stored.password, stored.accessCode, stored.pid, stored.rememberCredentials, result))
}
