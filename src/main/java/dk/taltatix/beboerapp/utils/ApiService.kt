package dk.taltatix.beboerapp.utils

/**
 * Base of the older API client. Requests, status handling and unauthorized recovery are those of
 * CoreApiService; its listeners extend CoreApiService's, so they go straight into those calls.
 */
abstract class ApiService(baseAddress: String) : CoreApiService(baseAddress) {

	interface OnResponseListener<T> : CoreApiService.OnResponseListener<T>

	interface OnEmptyResponseListener : CoreApiService.OnEmptyResponseListener
}
