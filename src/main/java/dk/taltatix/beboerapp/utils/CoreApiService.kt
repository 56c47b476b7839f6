/*
 * Sends JSON GET, POST, PUT and DELETE requests over one shared OkHttp client to an
 * environment-specific base address and reports results through listener callbacks. Private setup
 * helpers build each request by appending the url to baseAddress, adding a device-derived
 * User-Agent and, when authenticated, the current jwt; bodies are serialized with Gson. GET
 * responses are handled inline (cache-miss retry, 401 recovery, status mapping, parsing), while
 * the other verbs pass their responses to separate callback objects that are given this service.
 * On a 401, an onUnauthorized*Response method queues a retry and starts at most one
 * subclass-provided recoverUnauthorized call at a time; its outcome replays or fails every queued
 * request. The queue and its in-progress flag are shared state guarded by the instance lock.
 */
package dk.taltatix.beboerapp.utils

import android.os.Build
import android.util.Log

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import dk.taltatix.beboerapp.BuildConfig
import dk.taltatix.beboerapp.MainApplication
import dk.taltatix.beboerapp.R

import java.io.File
import java.io.IOException
import java.text.DateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

import kotlin.jvm.javaObjectType
import kotlin.reflect.KClass

import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * Subclasses supply the base address template and recoverUnauthorized; request building, caching,
 * response handling and unauthorized recovery are shared here.
 */
abstract class CoreApiService(baseAddress: String) {
	/**
	 * After init this holds the template with {env} substituted; request urls are appended by
	 * plain concatenation, with no separator inserted.
	 */
	var baseAddress: String
	/**
	 * Read when each request is built, so a request built after recovery carries whatever token
	 * has been stored here by then.
	 */
	var jwt: String

	var client: OkHttpClient

	// Both are only touched by the @Synchronized methods below, as 401s arrive on OkHttp's threads
	private var isRecoveringFromUnauthorizedCall = false
	private val awaitingUnauthorizedCalls = arrayListOf<OnRecoverUnauthorizedListener>()
	/**
	 * Stays null if the disk cache could not be created, in which case wipeCache does nothing and
	 * the client runs without a cache.
	 */
	private var cache: Cache? = null

	init {
		this.baseAddress = baseAddress
		jwt = ""

		// For example, a template "{env}api" becomes "stage-api" for debug, "beta-api" for beta
		// and "api" for release; any other build type stops construction with an exception.
		this.baseAddress = when (BuildConfig.BUILD_TYPE.toLowerCase(Locale.ROOT)) {
			"debug" -> this.baseAddress.replace("{env}", "stage-")
			"beta" -> this.baseAddress.replace("{env}", "beta-")
			"release" -> this.baseAddress.replace("{env}", "")
			else -> throw Exception("Could not detect environment for build type ${BuildConfig.BUILD_TYPE}")
		}

		val clientBuilder = OkHttpClient.Builder()
			.connectTimeout(60, TimeUnit.SECONDS)
			.writeTimeout(60, TimeUnit.SECONDS)
			.readTimeout(60, TimeUnit.SECONDS)

		// 50 * 1024 * 1024 is 52,428,800 bytes, stored in a directory under the app cache dir
		// whose name comes from a string resource.
		cache = try {
			Cache(
				File(
					MainApplication.applicationContext.cacheDir,
					MainApplication.applicationContext.getString(R.string.cache_key)
				), (50 * 1024 * 1024).toLong()
			)
		} catch (ex: IOException) {
			Log.e("OKHttp", "Could not create http cache", ex)
			null
		}

		if (cache != null) {
			clientBuilder.cache(cache)
		}
		// The interceptor is added whether or not the cache exists.
		clientBuilder
			.addInterceptor(CacheInterceptor())

		client = clientBuilder.build()
	}

	private fun setupGetRequest(
		url: String,
		useAuthentication: Boolean,
		useCache: Boolean,
		forceNetwork: Boolean
	): Request {
		val requestBuilder = Request.Builder()
			.url(baseAddress + url)
			.addHeader("User-Agent", getUserAgent())

		if (useAuthentication) {
			requestBuilder
				.addHeader("Authorization", "JWT $jwt")
				.addHeader("Content-Type", "application/json")
		}

		// With only-if-cached, OkHttp never goes to the network and answers with a 504 when it has
		// no usable cached response; max-stale=3600 accepts entries up to an hour past expiry.
		// That 504 is what getFromApiBase turns into a network retry.
		if (useCache) {
			requestBuilder.addHeader("Cache-Control", "public, only-if-cached, max-stale=" + 3600)
		}

		// cacheControl replaces any Cache-Control header already added, so when both useCache and
		// forceNetwork are true the forced network request wins.
		if (forceNetwork) {
			requestBuilder.cacheControl(CacheControl.FORCE_NETWORK)
		}

		return requestBuilder.build()
	}

	/**
	 * POST, PUT and DELETE builders are identical apart from the HTTP method; the body is always
	 * Gson JSON, even for DELETE.
	 */
	private fun <T> setupPostRequest(url: String, requestObject: T, useAuthentication: Boolean): Request {
		val mediaType = "application/json; charset=utf-8".toMediaType()

		val gson = Gson()
		val content = gson.toJson(requestObject)

		val body = content.toRequestBody(mediaType)

		val requestBuilder = Request.Builder()
			.url(baseAddress + url)
			.post(body)
			.addHeader("User-Agent", getUserAgent())

		if (useAuthentication) {
			requestBuilder
				.addHeader("Authorization", "JWT $jwt")
				.addHeader("Content-Type", "application/json")
		}

		return requestBuilder.build()
	}

	private fun <T> setupPutRequest(url: String, requestObject: T, useAuthentication: Boolean): Request {
		val mediaType = "application/json; charset=utf-8".toMediaType()

		val gson = Gson()
		val content = gson.toJson(requestObject)

		val body = content.toRequestBody(mediaType)

		val requestBuilder = Request.Builder()
			.url(baseAddress + url)
			.put(body)
			.addHeader("User-Agent", getUserAgent())

		if (useAuthentication) {
			requestBuilder
				.addHeader("Authorization", "JWT $jwt")
				.addHeader("Content-Type", "application/json")
		}

		return requestBuilder.build()
	}

	private fun <T> setupDeleteRequest(url: String, requestObject: T, useAuthentication: Boolean): Request {
		val mediaType = "application/json; charset=utf-8".toMediaType()

		val gson = Gson()
		val content = gson.toJson(requestObject)

		val body = content.toRequestBody(mediaType)

		val requestBuilder = Request.Builder()
			.url(baseAddress + url)
			.delete(body)
			.addHeader("User-Agent", getUserAgent())

		if (useAuthentication) {
			requestBuilder
				.addHeader("Authorization", "JWT $jwt")
				.addHeader("Content-Type", "application/json")
		}

		return requestBuilder.build()
	}

	/**
	 * A new Gson is built per call with FULL date and time styles, so date parsing follows the
	 * device's default locale.
	 */
	fun <T : Any> fromJson(type: KClass<T>, json: String): T {
		val gson = GsonBuilder()
			.setDateFormat(DateFormat.FULL, DateFormat.FULL)
			.create()
		return gson.fromJson<T>(json, type.javaObjectType)
	}

	private fun <T> toJson(item: T): String {
		val gson = Gson()
		return gson.toJson(item)
	}

	/**
	 * Callbacks are delivered on OkHttp's dispatcher threads, not the caller's thread, so
	 * listeners must switch threads themselves before touching UI.
	 */
	fun <T : Any> getFromApiBase(
		type: KClass<T>,
		url: String,
		listener: OnResponseListener<T>,
		useAuthentication: Boolean = true,
		useCache: Boolean = false,
		forceNetwork: Boolean = false,
		releaseCacheFirst: Boolean = false
	) {
		Log.d("CoreApiService", "GET Request: $url")

		// releaseCacheFirst empties the cache before the request.
		if (releaseCacheFirst) wipeCache()
		val request = setupGetRequest(url, useAuthentication, useCache, forceNetwork)

		client.newCall(request).enqueue(object : Callback {
			override fun onFailure(call: Call, e: IOException) {
				e.printStackTrace()
				listener.onError(e.toString())
			}

			override fun onResponse(call: Call, response: Response) {
				// The body is read once before branching, because OkHttp lets a response body be
				// consumed only once.
				val responseString = response.body?.string()

				// The retry drops the cache header and forceNetwork, so a cache miss becomes a
				// normal network request; a 504 from the network itself is not retried.
				if (response.code == 504 && useCache) {
					// If gateway timeout (on stale cache) then try again but no cache...
					getFromApiBase(type, url, listener, useAuthentication = useAuthentication, useCache = false)
				} else if (response.code == 401 && useAuthentication) {
					// A 401 is only recovered when authentication was requested; an
					// unauthenticated 401 falls through to the parsing branch below.
					onUnauthorizedGetResponse(type, url, listener, useAuthentication)
				} else if (response.code == 400 || response.code == 500 || response.code == 404) {
					// Only these three codes become onFailed with the numeric code as text, e.g.
					// "404"; other error codes such as 403 or 502 go to parsing and usually end in
					// onError.
					listener.onFailed(response.code.toString())
				} else {
					try {
						// A missing body becomes the text "null" here; parse exceptions are
						// reported through onError together with the raw body.
						val responseObject = fromJson(type, responseString.toString())
						Log.d("CoreApiService", "GET Response Success: $url\n$responseObject")
						listener.onSuccess(responseObject)
					} catch (e: Exception) {
						Log.w("CoreApiService", "GET Response Error: $url\n$e\n$responseString")
						listener.onError("$e\n$responseString")
					}
				}
			}
		})
	}

	fun <T : Any> putToApiBase(
		type: KClass<T>,
		url: String,
		requestObject: Any,
		listener: OnResponseListener<T>,
		useAuthentication: Boolean = true
	) {
		Log.d("CoreApiService", "PUT Request: $url")
		// The callback object receives the service, type, request object and flag, matching the
		// parameters of the onUnauthorized*Response overloads below.
		client.newCall(setupPutRequest(url, requestObject, useAuthentication)).enqueue(
			PutToApiBaseCallback(
				listener, url, this, type, requestObject, useAuthentication
			)
		)
	}

	fun putToApiBase(
		url: String,
		requestObject: Any,
		listener: OnEmptyResponseListener,
		useAuthentication: Boolean = true
	) {
		Log.d("CoreApiService", "PUT Request: $url")
		client.newCall(setupPutRequest(url, requestObject, useAuthentication)).enqueue(
			PutToApiBaseEmptyCallback(
				listener, url, this, requestObject, useAuthentication
			)
		)
	}

	fun <T : Any> postToApiBase(
		type: KClass<T>,
		url: String,
		requestObject: Any,
		listener: OnResponseListener<T>,
		useAuthentication: Boolean = true,
		useCache: Boolean = false
	) {
		Log.d("CoreApiService", "POST Request: $url | Object: $requestObject")
		client.newCall(setupPostRequest(url, requestObject, useAuthentication)).enqueue(
			PostToApiBaseCallback(
				listener, url, this, type, requestObject, useAuthentication
			)
		)
	}

	fun postToApiBase(
		url: String,
		requestObject: Any,
		listener: OnEmptyResponseListener,
		useAuthentication: Boolean = true,
		useCache: Boolean = false
	) {
		Log.d("CoreApiService", "POST Request: $url | Object: $requestObject")
		client.newCall(setupPostRequest(url, requestObject, useAuthentication)).enqueue(
			PostToApiBaseEmptyCallback(
				listener, url, this, requestObject, useAuthentication
			)
		)
	}

	fun deleteToApiBase(
		url: String,
		requestObject: Any,
		listener: OnResponseListener<Boolean>,
		useAuthentication: Boolean = true
	) {
		Log.d("CoreApiService", "DELETE Request: $url")
		client.newCall(setupDeleteRequest(url, requestObject, useAuthentication)).enqueue(
			DeleteToApiBaseCallback(
				listener, url, this, requestObject, useAuthentication
			)
		)
	}

	fun deleteToApiBase(
		url: String,
		requestObject: Any,
		listener: OnEmptyResponseListener,
		useAuthentication: Boolean = true
	) {
		Log.d("CoreApiService", "DELETE Request: $url")
		client.newCall(setupDeleteRequest(url, requestObject, useAuthentication)).enqueue(
			DeleteToApiBaseEmptyCallback(
				listener, url, this, requestObject, useAuthentication
			)
		)
	}

	/**
	 * The own retry is queued before the flag is checked, so the caller that starts recovery is
	 * also replayed; later 401s only add to the queue while recovery is running. All six overloads
	 * follow this pattern and differ only in which request they resend.
	 */
	@Synchronized
	fun <T : Any> onUnauthorizedGetResponse(
		type: KClass<T>,
		url: String,
		listener: OnResponseListener<T>,
		useAuthentication: Boolean
	) {
		awaitingUnauthorizedCalls.add(object : OnRecoverUnauthorizedListener {
			override fun onSuccess(jwt: String) {
				// The new token only rewrites a jwt query parameter; the Authorization header
				// comes from the jwt field when setupGetRequest runs again. The retry uses the
				// defaults for useCache and forceNetwork.
				getFromApiBase(type, getUpdatedJWTUrl(url, jwt), listener, useAuthentication)
			}

			override fun onFailed(message: String) {
				listener.onFailed(message)
			}
		})

		// Ensures a single recoverUnauthorized call per batch of 401s; the flag is cleared only by
		// onUnauthorizedRecoverSuccess or onUnauthorizedRecoverFailed.
		if (!isRecoveringFromUnauthorizedCall) {
			isRecoveringFromUnauthorizedCall = true
			recoverUnauthorized(object : OnRecoverUnauthorizedListener {
				override fun onSuccess(jwt: String) {
					onUnauthorizedRecoverSuccess(jwt)
				}

				override fun onFailed(message: String) {
					onUnauthorizedRecoverFailed(message)
				}
			})
		}
	}

	@Synchronized
	fun <T : Any> onUnauthorizedPutResponse(
		type: KClass<T>,
		url: String,
		requestObject: Any,
		listener: OnResponseListener<T>,
		useAuthentication: Boolean
	) {
		awaitingUnauthorizedCalls.add(object : OnRecoverUnauthorizedListener {
			override fun onSuccess(jwt: String) {
				putToApiBase(type, getUpdatedJWTUrl(url, jwt), requestObject, listener, useAuthentication)
			}

			override fun onFailed(message: String) {
				listener.onFailed(message)
			}
		})

		if (!isRecoveringFromUnauthorizedCall) {
			isRecoveringFromUnauthorizedCall = true
			recoverUnauthorized(object : OnRecoverUnauthorizedListener {
				override fun onSuccess(jwt: String) {
					onUnauthorizedRecoverSuccess(jwt)
				}

				override fun onFailed(message: String) {
					onUnauthorizedRecoverFailed(message)
				}
			})
		}
	}

	@Synchronized
	fun onUnauthorizedPutResponse(
		url: String,
		requestObject: Any,
		listener: OnEmptyResponseListener,
		useAuthentication: Boolean
	) {
		awaitingUnauthorizedCalls.add(object : OnRecoverUnauthorizedListener {
			override fun onSuccess(jwt: String) {
				putToApiBase(getUpdatedJWTUrl(url, jwt), requestObject, listener, useAuthentication)
			}

			override fun onFailed(message: String) {
				listener.onFailed(message)
			}
		})

		if (!isRecoveringFromUnauthorizedCall) {
			isRecoveringFromUnauthorizedCall = true
			recoverUnauthorized(object : OnRecoverUnauthorizedListener {
				override fun onSuccess(jwt: String) {
					onUnauthorizedRecoverSuccess(jwt)
				}

				override fun onFailed(message: String) {
					onUnauthorizedRecoverFailed(message)
				}
			})
		}
	}

	@Synchronized
	fun <T : Any> onUnauthorizedPostResponse(
		type: KClass<T>,
		url: String,
		requestObject: Any,
		listener: OnResponseListener<T>,
		useAuthentication: Boolean
	) {
		awaitingUnauthorizedCalls.add(object : OnRecoverUnauthorizedListener {
			override fun onSuccess(jwt: String) {
				postToApiBase(
					type,
					getUpdatedJWTUrl(url, jwt),
					requestObject,
					listener,
					useAuthentication
				)
			}

			override fun onFailed(message: String) {
				listener.onFailed(message)
			}
		})

		if (!isRecoveringFromUnauthorizedCall) {
			isRecoveringFromUnauthorizedCall = true
			recoverUnauthorized(object : OnRecoverUnauthorizedListener {
				override fun onSuccess(jwt: String) {
					onUnauthorizedRecoverSuccess(jwt)
				}

				override fun onFailed(message: String) {
					onUnauthorizedRecoverFailed(message)
				}
			})
		}
	}

	@Synchronized
	fun onUnauthorizedPostResponse(
		url: String,
		requestObject: Any,
		listener: OnEmptyResponseListener,
		useAuthentication: Boolean
	) {
		awaitingUnauthorizedCalls.add(object : OnRecoverUnauthorizedListener {
			override fun onSuccess(jwt: String) {
				postToApiBase(
					getUpdatedJWTUrl(url, jwt),
					requestObject,
					listener,
					useAuthentication
				)
			}

			override fun onFailed(message: String) {
				listener.onFailed(message)
			}
		})

		if (!isRecoveringFromUnauthorizedCall) {
			isRecoveringFromUnauthorizedCall = true
			recoverUnauthorized(object : OnRecoverUnauthorizedListener {
				override fun onSuccess(jwt: String) {
					onUnauthorizedRecoverSuccess(jwt)
				}

				override fun onFailed(message: String) {
					onUnauthorizedRecoverFailed(message)
				}
			})
		}
	}

	@Synchronized
	fun onUnauthorizedDeleteResponse(
		url: String,
		requestObject: Any,
		listener: OnResponseListener<Boolean>,
		useAuthentication: Boolean
	) {
		awaitingUnauthorizedCalls.add(object : OnRecoverUnauthorizedListener {
			override fun onSuccess(jwt: String) {
				deleteToApiBase(
					getUpdatedJWTUrl(url, jwt),
					requestObject,
					listener,
					useAuthentication
				)
			}

			override fun onFailed(message: String) {
				listener.onFailed(message)
			}
		})

		if (!isRecoveringFromUnauthorizedCall) {
			isRecoveringFromUnauthorizedCall = true
			recoverUnauthorized(object : OnRecoverUnauthorizedListener {
				override fun onSuccess(jwt: String) {
					onUnauthorizedRecoverSuccess(jwt)
				}

				override fun onFailed(message: String) {
					onUnauthorizedRecoverFailed(message)
				}
			})
		}
	}

	@Synchronized
	fun onUnauthorizedDeleteResponse(
		url: String,
		requestObject: Any,
		listener: OnEmptyResponseListener,
		useAuthentication: Boolean
	) {
		awaitingUnauthorizedCalls.add(object : OnRecoverUnauthorizedListener {
			override fun onSuccess(jwt: String) {
				deleteToApiBase(
					getUpdatedJWTUrl(url, jwt),
					requestObject,
					listener,
					useAuthentication
				)
			}

			override fun onFailed(message: String) {
				listener.onFailed(message)
			}
		})

		if (!isRecoveringFromUnauthorizedCall) {
			isRecoveringFromUnauthorizedCall = true
			recoverUnauthorized(object : OnRecoverUnauthorizedListener {
				override fun onSuccess(jwt: String) {
					onUnauthorizedRecoverSuccess(jwt)
				}

				override fun onFailed(message: String) {
					onUnauthorizedRecoverFailed(message)
				}
			})
		}
	}

	// Replaces the value of a "jwt=" query parameter in the url with the new token
	private fun getUpdatedJWTUrl(url: String, jwt: String): String {
		// Example: "/items?jwt=abc&x=1" with token "xyz" gives jwtPart "jwt=abc" and
		// "/items?jwt=xyz&x=1". The match ignores case, and the key is always rewritten in
		// lowercase.
		var updatedUrl = url
		if (updatedUrl.toLowerCase(Locale.ROOT).contains("jwt=")) {
			var jwtPart = updatedUrl.substring(updatedUrl.toLowerCase(Locale.ROOT).indexOf("jwt="))
			if (jwtPart.contains("&")) {
				jwtPart = jwtPart.substring(0, jwtPart.indexOf("&"))
			}
			updatedUrl = updatedUrl.replace(jwtPart, "jwt=$jwt", true)
		}
		return updatedUrl
	}

	/**
	 * Implementations must eventually call exactly one listener method; otherwise the flag stays
	 * set and every queued request waits forever. A synchronous callback still works, because JVM
	 * monitors are reentrant.
	 */
	abstract fun recoverUnauthorized(listener: OnRecoverUnauthorizedListener)

	@Synchronized
	private fun onUnauthorizedRecoverSuccess(jwt: String) {
		Log.d(
			"CoreApiService",
			"Recovering from unauthorized response (SUCCESS). " + awaitingUnauthorizedCalls.size + " calls awaiting."
		)

		// Runs under the lock, and each replay only enqueues a new request. 401s arriving
		// meanwhile block on the lock and start a fresh recovery once the flag is reset.
		for (listener in awaitingUnauthorizedCalls) {
			listener.onSuccess(jwt)
		}
		awaitingUnauthorizedCalls.clear()

		isRecoveringFromUnauthorizedCall = false
	}

	@Synchronized
	private fun onUnauthorizedRecoverFailed(message: String) {
		Log.d(
			"CoreApiService",
			"Recovering from unauthorized response (FAILED). " + awaitingUnauthorizedCalls.size + " calls awaiting."
		)

		// Every waiting request gets the same recovery message through its listener's onFailed.
		for (listener in awaitingUnauthorizedCalls) {
			listener.onFailed(message)
		}
		awaitingUnauthorizedCalls.clear()

		isRecoveringFromUnauthorizedCall = false
	}

	/**
	 * Drops every cached response, which is what getFromApiBase's releaseCacheFirst relies on.
	 */
	fun wipeCache() {
		cache?.evictAll()
	}

	/**
	 * Fields are joined with " - ": OS release, model, version code, device id and application id.
	 */
	private fun getUserAgent(): String {
		val deviceId = getDeviceId()
		return Build.VERSION.RELEASE + " - " + Build.MODEL + " - " + BuildConfig
			.VERSION_CODE + " - " + deviceId + " - " + BuildConfig.APPLICATION_ID
	}

	fun getDeviceId(): String {
		// Each of the twelve Build fields contributes one digit, its length mod 10 (a 13-character
		// BOARD gives 3), so the result is always the fixed prefix followed by 12 digits.
		return "69" + Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10 + Build.DISPLAY
			.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 + Build.MANUFACTURER
			.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 + Build.TAGS
			.length % 10 + Build.TYPE.length % 10 + Build.USER.length % 10
	}

	/**
	 * For GET, onFailed carries an HTTP code or a recovery failure message, and onError carries a
	 * transport exception or a parse error with the body.
	 */
	interface OnResponseListener<T> {
		fun onSuccess(result: T)
		fun onFailed(message: String)
		fun onError(message: String)
	}

	interface OnEmptyResponseListener {
		fun onSuccess()
		fun onFailed(message: String)
		fun onError(message: String)
	}

	/**
	 * Carries the new token on success; a failure is forwarded to each queued request's onFailed.
	 */
	interface OnRecoverUnauthorizedListener {
		fun onSuccess(jwt: String)
		fun onFailed(message: String)
	}
}
