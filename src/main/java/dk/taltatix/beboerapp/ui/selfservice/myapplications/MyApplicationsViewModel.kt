/*
 * Fetches the tenant's applications and exposes the list, the refresh flag and a failure message
 * as LiveData. The list starts from the copy in MemoryCache. A successful fetch replaces both the
 * list and that copy. A failure or error keeps the last list and sets a fixed message. Each
 * callback changes LiveData through activity.runOnUiThread, because LiveData's value setter must
 * run on the main thread.
 */
package dk.taltatix.beboerapp.ui.selfservice.myapplications

import android.app.Activity
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.taltatix.beboerapp.models.ApplicationModel
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache

class MyApplicationsViewModel() : ViewModel() {

    /* Shared Objects */
    val applicationsList: MutableLiveData<Array<ApplicationModel>?> = MutableLiveData<Array<ApplicationModel>?>()
    val isRefreshing: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val failedMessage: MutableLiveData<String> = MutableLiveData<String>()

    init {
        this.applicationsList.value = MemoryCache.instance.applicationListModel
        // Starts as false so the fragment's refresh observer gets a defined value at once.
        this.isRefreshing.value = false
    }

    /**
     * HTTP
     * Summary: Fetch applications
     */
    fun getApplications(activity: Activity) {
        this.isRefreshing.value = true

        CoreAppService.instance.getTenantApplications(object : CoreApiService.OnResponseListener<Array<ApplicationModel>> {
            override fun onFailed(message: String) {
                Log.w("MyApplicationsViewModel", "Failed retrieving documents: ${message}")
                activity.runOnUiThread {
                    // The same fixed text is used for both failure and error. The server's message
                    // is only logged.
                    failedMessage.value = "Kunne ikke indlæse ansøgninger"
                    isRefreshing.value = false
                }
            }
            override fun onSuccess(result: Array<ApplicationModel>) {
                activity.runOnUiThread {
                    applicationsList.value = result
                    MemoryCache.instance.applicationListModel = result
                    // The empty string clears any earlier error, which the fragment reads as no
                    // failure.
                    failedMessage.value = ""
                    // Set last because the fragment's empty-state check runs on this change. The
                    // list and failedMessage must already be up to date when it reads them.
                    isRefreshing.value = false
                }
            }
            override fun onError(message: String) {
                Log.w("MyApplicationsViewModel", "Error retrieving documents: ${message}")
                activity.runOnUiThread {
                    failedMessage.value = "Kunne ikke indlæse ansøgninger"
                    isRefreshing.value = false
                }
            }
        })
    }
}
