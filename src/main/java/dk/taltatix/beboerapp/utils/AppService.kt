package dk.taltatix.beboerapp.utils

import android.content.Context
import android.content.Intent
import android.util.Log

import dk.taltatix.beboerapp.activities.LoginActivity
import dk.taltatix.beboerapp.models.FullTaskModel
import dk.taltatix.beboerapp.models.SlimTaskModel
import dk.taltatix.beboerapp.models.core.auth.AuthenticationParams
import dk.taltatix.beboerapp.models.core.auth.AuthenticationResult
import dk.taltatix.beboerapp.models.lease.MyLeaseVM

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Process-wide singleton for the older endpoints, on the same host as CoreAppService. Requests
 * carry the login's token in the Authorization header. Calls given a jwt also send it as the
 * "jwt" query parameter, which CoreApiService rewrites when it replays a call after recovery.
 */
class AppService private constructor() : ApiService("https://{env}beboerappapi.idrift.dk") {
    // The token is what this service sends as its JWT header
    var authToken: String
        get() = jwt
        set(value) { jwt = value }

    // Optionals, copied here by CoreAppService at login so this service can recover on its own
    var context : Context? = null
    var username : String? = null
    var password : String? = null
    var accessCode : String? = null
    var pid : String? = null

    companion object {
        val instance: AppService by lazy { HOLDER.INSTANCE }
    }

    private object HOLDER {
        val INSTANCE = AppService()
    }

    /**
     * Logs in again with the stored username and password or access code, as CoreAppService does.
     * Both services get the new tokens before the listener hears about it. Every failure ends in
     * onFailed and sends the user to the login screen.
     */
    override fun recoverUnauthorized(listener: OnRecoverUnauthorizedListener) {
        if (context == null || username.isNullOrEmpty() || (password.isNullOrEmpty() && accessCode.isNullOrEmpty())) {
            onRecoverFailed(listener, "Cannot recover unauthorized call, since context or username and password or accesscode is null")
            return
        }

        val authParams = AuthenticationParams(username.orEmpty(), password.orEmpty(), accessCode.orEmpty(), "dk.taltatix.beboerapp.holbaek")
        postToApiBase(AuthenticationResult::class, "/V1/Auth/Login", authParams, object : ApiService.OnResponseListener<AuthenticationResult> {
            override fun onSuccess(result: AuthenticationResult) {
                authToken = result.token
                CoreAppService.instance.jwt = result.jwt
                UserSession.instance.authenticationResult = result
                // Runs asynchronously
                GlobalScope.launch { onRecoverAuthenticated(CoreAppService.instance, result) }

                listener.onSuccess(result.jwt)
            }

            override fun onFailed(message: String) {
                onRecoverFailed(listener, "Failed to recover unauthorized call\nlogin failed: $message")
            }

            override fun onError(message: String) {
                onRecoverFailed(listener, "Failed to recover on unauthorized call\nlogin error: $message")
            }
        }, false)
    }

    private fun onRecoverFailed(listener: OnRecoverUnauthorizedListener, message: String) {
        Log.w("AppService", message)
        listener.onFailed(message)
        if (context != null) {
            // The user has to log in again
            MemoryCache.instance.wipeCache()
            val intent = Intent(context, LoginActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context!!.startActivity(intent)
        }
    }

    fun markMessageAsRead(jwt: String, messageId: Int, listener: ApiService.OnResponseListener<Boolean>) {
        putToApiBase(Boolean::class, "/V1/Messages/MarkMessageAsRead?jwt=${jwt}&messageId=${messageId}", Any(), listener)
    }

    fun markDocumentAsRead(documentId: Int, listener: ApiService.OnEmptyResponseListener) {
        putToApiBase("/V1/Documents/MarkDocumentAsRead", documentId, listener)
    }

    fun getMyLeaseVM(jwt: String, listener: ApiService.OnResponseListener<MyLeaseVM>) {
        getFromApiBase(MyLeaseVM::class, "/V1/Lease/GetMyLeaseVM?jwt=${jwt}", listener)
    }

    fun getTasks(listener: ApiService.OnResponseListener<Array<SlimTaskModel>>) {
        getFromApiBase(Array<SlimTaskModel>::class, "/V1/Tasks/GetTasks", listener, forceNetwork = true)
    }

    fun getTask(taskId: Long, listener: ApiService.OnResponseListener<FullTaskModel>) {
        getFromApiBase(FullTaskModel::class, "/V1/Tasks/GetTask?taskId=${taskId}", listener, forceNetwork = true)
    }

    fun markCommentsAsRead(jwt: String, taskId: Long, listener: ApiService.OnResponseListener<Boolean>) {
        putToApiBase(Boolean::class, "/V1/Tasks/MarkCommentsAsRead?jwt=${jwt}&taskId=${taskId}", Any(), listener)
    }
}
