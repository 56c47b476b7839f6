package dk.taltatix.beboerapp.utils

import dk.taltatix.beboerapp.models.nemid.NemIdResult

import java.io.IOException

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

/**
 * Process-wide singleton for the NemID endpoints, on the same host as CoreAppService. Both calls
 * also run before any login, so they send no Authorization header.
 */
class NemIdService private constructor() : CoreApiService("https://{env}beboerappapi.idrift.dk") {

    companion object {
        val instance: NemIdService by lazy { HOLDER.INSTANCE }
    }

    private object HOLDER {
        val INSTANCE = NemIdService()
    }

    // Only reached if a call ever uses authentication; CoreAppService then logs in again.
    override fun recoverUnauthorized(listener: OnRecoverUnauthorizedListener) {
        CoreAppService.instance.recoverUnauthorized(listener)
    }

    /**
     * Hands back the response body unparsed: the caller reads it as NemIdParameters and passes the
     * raw JSON on to NemIDActivity.
     */
    fun getNemIdParameters(canDeeplink: Boolean, listener: OnResponseListener<String>) {
        val request = Request.Builder().url(baseAddress + "/V1/NemId/GetNemIdParameters?canDeeplink=${canDeeplink}").build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onError(e.toString())
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body?.string()
                if (response.isSuccessful && !body.isNullOrBlank()) {
                    listener.onSuccess(body)
                } else {
                    listener.onFailed(response.code.toString())
                }
            }
        })
    }

    /**
     * Exchanges the NemID flow result for the user's PID.
     */
    fun getUnikUserFromPID(result: NemIdResult, listener: OnResponseListener<String>) {
        postToApiBase(String::class, "/V1/NemId/GetUnikUserFromPID", result, listener, false)
    }
}
