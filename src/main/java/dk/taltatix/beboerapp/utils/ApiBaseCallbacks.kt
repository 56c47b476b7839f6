package dk.taltatix.beboerapp.utils

import android.util.Log

import java.io.IOException

import kotlin.reflect.KClass

import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/*
 * OkHttp callbacks of CoreApiService's PUT, POST and DELETE calls. Their status handling follows
 * getFromApiBase: a 401 on an authenticated call goes to the service's onUnauthorized*Response,
 * which replays the call after recovery; 400, 401, 404 and 500 give onFailed with the server's
 * message, or the code when the body is empty; a 204 where a result is expected gives
 * onError("NOCONTENT"); anything else is a success. Transport failures reach onError.
 */
private fun failedMessage(response: Response, responseString: String?): String? {
    if (response.code != 400 && response.code != 401 && response.code != 404 && response.code != 500) {
        return null
    }
    return if (responseString.isNullOrBlank()) response.code.toString() else responseString
}

private fun <T : Any> onApiBaseResponse(
    response: Response,
    url: String,
    service: CoreApiService,
    type: KClass<T>,
    listener: CoreApiService.OnResponseListener<T>
) {
    val responseString = response.body?.string()
    val failed = failedMessage(response, responseString)
    if (failed != null) {
        listener.onFailed(failed)
    } else if (response.code == 204) {
        // No content, e.g. a PID that belongs to no user
        listener.onError("NOCONTENT")
    } else {
        try {
            val responseObject = service.fromJson(type, responseString.toString())
            Log.d("CoreApiService", "Response Success: $url\n$responseObject")
            listener.onSuccess(responseObject)
        } catch (e: Exception) {
            Log.w("CoreApiService", "Response Error: $url\n$e\n$responseString")
            listener.onError("$e\n$responseString")
        }
    }
}

private fun onApiBaseEmptyResponse(response: Response, listener: CoreApiService.OnEmptyResponseListener) {
    val failed = failedMessage(response, response.body?.string())
    if (failed != null) {
        listener.onFailed(failed)
    } else {
        listener.onSuccess()
    }
}

/**
 * The shared part of the callbacks below: a transport failure reaches onError, and a 401 on an
 * authenticated call goes to [onUnauthorized] instead of [onApiResponse].
 */
abstract class ApiBaseCallback(
    private val onError: (String) -> Unit,
    private val useAuthentication: Boolean,
    private val onUnauthorized: () -> Unit,
    private val onApiResponse: (Response) -> Unit
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        e.printStackTrace()
        onError(e.toString())
    }

    override fun onResponse(call: Call, response: Response) {
        if (response.code == 401 && useAuthentication) {
            onUnauthorized()
        } else {
            onApiResponse(response)
        }
    }
}

class PutToApiBaseCallback<T : Any>(
    listener: CoreApiService.OnResponseListener<T>, url: String, service: CoreApiService, type: KClass<T>, requestObject: Any, useAuthentication: Boolean
) : ApiBaseCallback(listener::onError, useAuthentication,
    { service.onUnauthorizedPutResponse(type, url, requestObject, listener, useAuthentication) },
    { onApiBaseResponse(it, url, service, type, listener) })

class PutToApiBaseEmptyCallback(
    listener: CoreApiService.OnEmptyResponseListener, url: String, service: CoreApiService, requestObject: Any, useAuthentication: Boolean
) : ApiBaseCallback(listener::onError, useAuthentication,
    { service.onUnauthorizedPutResponse(url, requestObject, listener, useAuthentication) },
    { onApiBaseEmptyResponse(it, listener) })

class PostToApiBaseCallback<T : Any>(
    listener: CoreApiService.OnResponseListener<T>, url: String, service: CoreApiService, type: KClass<T>, requestObject: Any, useAuthentication: Boolean
) : ApiBaseCallback(listener::onError, useAuthentication,
    { service.onUnauthorizedPostResponse(type, url, requestObject, listener, useAuthentication) },
    { onApiBaseResponse(it, url, service, type, listener) })

class PostToApiBaseEmptyCallback(
    listener: CoreApiService.OnEmptyResponseListener, url: String, service: CoreApiService, requestObject: Any, useAuthentication: Boolean
) : ApiBaseCallback(listener::onError, useAuthentication,
    { service.onUnauthorizedPostResponse(url, requestObject, listener, useAuthentication) },
    { onApiBaseEmptyResponse(it, listener) })

class DeleteToApiBaseCallback(
    listener: CoreApiService.OnResponseListener<Boolean>, url: String, service: CoreApiService, requestObject: Any, useAuthentication: Boolean
) : ApiBaseCallback(listener::onError, useAuthentication,
    { service.onUnauthorizedDeleteResponse(url, requestObject, listener, useAuthentication) },
    { onApiBaseResponse(it, url, service, Boolean::class, listener) })

class DeleteToApiBaseEmptyCallback(
    listener: CoreApiService.OnEmptyResponseListener, url: String, service: CoreApiService, requestObject: Any, useAuthentication: Boolean
) : ApiBaseCallback(listener::onError, useAuthentication,
    { service.onUnauthorizedDeleteResponse(url, requestObject, listener, useAuthentication) },
    { onApiBaseEmptyResponse(it, listener) })
