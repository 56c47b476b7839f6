/*
 * Loads the lease and its sub-leases in two independent requests, each exposed through its own
 * LiveData. Each success is written to MemoryCache before it is posted. Failures are only logged
 * and leave the LiveData unchanged, which is null until a first success. The two fetches share no
 * state and may be called in any order.
 */
package dk.taltatix.beboerapp.ui.profile.mylease

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.taltatix.beboerapp.models.core.lease.Sublease
import dk.taltatix.beboerapp.models.lease.MyLeaseVM
import dk.taltatix.beboerapp.utils.ApiService
import dk.taltatix.beboerapp.utils.AppService
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache
import dk.taltatix.beboerapp.utils.UserSession

/**
 * The callbacks may arrive off the main thread, so values are posted.
 */
class MyLeaseViewModel : ViewModel() {
    val myLeaseVM = MutableLiveData<MyLeaseVM?>()
    val subleases = MutableLiveData<Array<Sublease>?>()

    fun fetchMyLease() {
        // The request carries the JWT of the current authentication result, so it needs a
        // signed-in session.
        AppService.instance.getMyLeaseVM(UserSession.instance.authenticationResult.jwt, object : ApiService.OnResponseListener<MyLeaseVM> {
            override fun onSuccess(result: MyLeaseVM) {
                MemoryCache.instance.myLeaseVM = result
                // postValue may merge updates. If two results arrive before the main thread runs,
                // observers see only the last.
                myLeaseVM.postValue(result)
            }

            override fun onFailed(message: String) {
                Log.w("MyLeaseViewModel", "Failed retrieving lease. $message")
            }

            override fun onError(message: String) {
                Log.w("MyLeaseViewModel", "Error retrieving lease. $message")
            }
        })
    }

    fun fetchSubleases() {
        CoreAppService.instance.getSubleases(object : CoreApiService.OnResponseListener<Array<Sublease>> {
            override fun onSuccess(result: Array<Sublease>) {
                MemoryCache.instance.subLeases = result
                subleases.postValue(result)
            }

            override fun onFailed(message: String) {
                Log.w("MyLeaseViewModel", "Failed retrieving subleases. $message")
            }

            override fun onError(message: String) {
                Log.w("MyLeaseViewModel", "Error retrieving subleases. $message")
            }
        })
    }
}
