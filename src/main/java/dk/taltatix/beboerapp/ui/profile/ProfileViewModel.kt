/*
 * Holds the tenant shown by the profile and loads it from the server on request. A result goes to
 * MemoryCache first, then to the LiveData. Failures are only logged, so the tenant keeps its
 * previous value, which is null before any load.
 */
package dk.taltatix.beboerapp.ui.profile

import android.app.Activity
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.taltatix.beboerapp.models.Tenant
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache

class ProfileViewModel : ViewModel() {
    val tenant = MutableLiveData<Tenant?>()

    fun getTenant(activity: Activity) {
        CoreAppService.instance.getTenant(object : CoreApiService.OnResponseListener<Tenant> {
            override fun onSuccess(result: Tenant) {
                // setValue must run on the main thread, so the callback switches to it through the
                // activity.
                activity.runOnUiThread {
                    MemoryCache.instance.tenant = result
                    tenant.value = result
                }
            }

            override fun onFailed(message: String) {
                Log.w("ProfileViewModel", "Failed retrieving tenant. $message")
            }

            override fun onError(message: String) {
                Log.w("ProfileViewModel", "Error retrieving tenant. $message")
            }
        })
    }
}
