package dk.taltatix.beboerapp.utils

import java.io.IOException

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * When the network cannot be reached, a GET is answered from the http cache instead, unless the
 * request asked for the network only (forceNetwork). Without a cached copy the network error
 * stands.
 */
class CacheInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        try {
            return chain.proceed(request)
        } catch (e: IOException) {
            if (request.method != "GET" || request.cacheControl.noCache) throw e

            val cached = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build())
            // OkHttp answers 504 when nothing usable is cached
            if (cached.code == 504) {
                cached.close()
                throw e
            }
            return cached
        }
    }
}
