/*
 * Loads a single neighbor complaint by id and exposes it, together with a loading flag and a
 * failure flag, as LiveData for the fragment to observe. get raises the loading flag, and the
 * service callback then posts either the complaint or the failure flag and lowers loading.
 */
package dk.taltatix.beboerapp.ui.selfservice.complaints.viewcomplaint

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.taltatix.beboerapp.models.core.selfservice.complaints.NeighborComplaint
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService

class ViewNeighborComplaintViewModel : ViewModel() {
    val complaint = MutableLiveData<NeighborComplaint>()
    val loading = MutableLiveData<Boolean>()
    val failed = MutableLiveData<Boolean>()

    /**
     * Both flags start false through setValue, which needs the main thread; the fragment's field
     * initializer constructs the view model there.
     */
    init {
        loading.value = false
        failed.value = false
    }

    fun get(id: Long) {
        // postValue is used because the service callbacks may run on another thread, and values
        // posted in quick succession collapse into the last one.
        loading.postValue(true)
        CoreAppService.instance
            .getNeighborComplaint(id, object : CoreApiService.OnResponseListener<NeighborComplaint> {
                override fun onSuccess(result: NeighborComplaint) {
                    complaint.postValue(result)
                    failed.postValue(false)
                    loading.postValue(false)
                }

                // Failures and errors are handled alike, and complaint keeps whatever value it
                // held before.
                override fun onFailed(message: String) {
                    loading.postValue(false)
                    failed.postValue(true)
                }

                override fun onError(message: String) {
                    loading.postValue(false)
                    failed.postValue(true)
                }
            })
    }
}
