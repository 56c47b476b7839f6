package dk.taltatix.beboerapp.ui.selfservice.termination

import android.app.Activity
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.taltatix.beboerapp.models.core.lease.Sublease
import dk.taltatix.beboerapp.models.nemid.NemIDAuthenticationParams
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache

/**
 * State of the termination form, shared by MainActivity (NemID results) and the form's steps.
 */
class TerminationViewModel : ViewModel() {
    /**
     * The primary tenant's PID, set once the server has validated it against the lease.
     */
    val pid1 = MutableLiveData<String>()
    /**
     * The other tenant's PID.
     */
    val pid2 = MutableLiveData<String>()

    val subLeases = MutableLiveData<Array<Sublease>?>(MemoryCache.instance.subLeases)
    val shouldTerminateSubLeases = MutableLiveData<Boolean>()

    fun validateNemId(activity: Activity, params: NemIDAuthenticationParams) {
        CoreAppService.instance.validateNemId(params, object : CoreApiService.OnResponseListener<Boolean> {
            override fun onSuccess(result: Boolean) {
                if (result) {
                    activity.runOnUiThread { pid1.value = params.pid }
                }
            }

            override fun onFailed(message: String) {
                Log.w("TerminationViewModel", "Failed validating NemID: $message")
            }

            override fun onError(message: String) {
                Log.w("TerminationViewModel", "Error validating NemID: $message")
            }
        })
    }

    fun getSubLeases(activity: Activity) {
        CoreAppService.instance.getSubleases(object : CoreApiService.OnResponseListener<Array<Sublease>> {
            override fun onSuccess(result: Array<Sublease>) {
                activity.runOnUiThread {
                    MemoryCache.instance.subLeases = result
                    subLeases.value = result
                }
            }

            // On failure the list stays null and the step keeps its progress indicator.
            override fun onFailed(message: String) {
                Log.w("TerminationViewModel", "Failed retrieving subleases: $message")
            }

            override fun onError(message: String) {
                Log.w("TerminationViewModel", "Error retrieving subleases: $message")
            }
        })
    }
}
