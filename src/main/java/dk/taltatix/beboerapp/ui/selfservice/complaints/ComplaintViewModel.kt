/*
 * Holds the state for filing a neighbor complaint: tenant lease info, error text, two loading
 * flags and two attachment lists, all given starting values when the object is built. Tenant info
 * comes from MemoryCache when present and otherwise from AppService, with results posted through
 * the given activity's UI thread. Submitting a complaint and uploading a file each start a
 * GlobalScope coroutine that hands the call to CoreAppService and relays its callbacks to the
 * caller's listener. An upload needs the complaint ID that a successful submit returns.
 */
package dk.taltatix.beboerapp.ui.selfservice.complaints

import android.app.Activity
import android.content.Context
import android.net.Uri

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import dk.taltatix.beboerapp.models.ExtendedAttachment
import dk.taltatix.beboerapp.models.core.selfservice.complaints.CreateNeighborComplaint
import dk.taltatix.beboerapp.models.lease.MyLeaseVM
import dk.taltatix.beboerapp.utils.ApiService
import dk.taltatix.beboerapp.utils.AppService
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache
import dk.taltatix.beboerapp.utils.UserSession

import java.util.ArrayList

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

class ComplaintViewModel : ViewModel() {
    val tenantInfo = MutableLiveData<MyLeaseVM>()
    val errorMessage = MutableLiveData<String>()
    val isFetchingData = MutableLiveData<Boolean>()
    val isSubmittingComplaint = MutableLiveData<Boolean>()

    /**
     * Both lists start empty in initialize rather than null, so observers can read them without a
     * null check.
     */
    val pendingAttachments = MutableLiveData<ArrayList<ExtendedAttachment>>()
    val failedAttachments = MutableLiveData<ArrayList<ExtendedAttachment>>()

    /**
     * LiveData.value may only be set on the main thread, so this ViewModel has to be constructed
     * there.
     */
    init {
        initialize()
    }

    private fun initialize(){
        pendingAttachments.value = ArrayList()
        failedAttachments.value = ArrayList()
        // Stays null when the cache is empty until getTenantInfo loads it.
        tenantInfo.value = MemoryCache.instance.myLeaseVM
        isFetchingData.value = false
        errorMessage.value = ""
        isSubmittingComplaint.value = false
    }

    /** Retrieves tenant info from API, or sets it on the MutableLiveData object from the Memory Cache */
    fun getTenantInfo(activity: Activity) {

        // A cache hit returns without a request and leaves isFetchingData unchanged.
        if (MemoryCache.instance.myLeaseVM != null) {
            tenantInfo.value = MemoryCache.instance.myLeaseVM
            return
        }

        // Each of the three callbacks below resets this to false, so the flag covers exactly one
        // request.
        isFetchingData.value = true
        AppService
            .instance
            .getMyLeaseVM(UserSession.instance.authenticationResult.jwt, object : ApiService.OnResponseListener<MyLeaseVM> {

                override fun onSuccess(result: MyLeaseVM) {
                    // The callback thread isn't guaranteed to be the main thread, and setting
                    // LiveData.value elsewhere throws, hence the switch through the activity.
                    activity.runOnUiThread {
                        tenantInfo.value = result
                        isFetchingData.value = false
                    }
                }

                // Failure and error are handled alike; tenantInfo keeps its previous value and the
                // result is not written to MemoryCache.
                override fun onFailed(message: String) {
                    activity.runOnUiThread {
                        errorMessage.value = message
                        isFetchingData.value = false
                    }
                }

                override fun onError(message: String) {
                    activity.runOnUiThread {
                        errorMessage.value = message
                        isFetchingData.value = false
                    }
                }

            })
    }

    /** Create Complaint, return valid ID on success */
    fun submitNeighborComplaint(form: CreateNeighborComplaint, onSubmitListener: CoreApiService.OnResponseListener<Long>) {
        GlobalScope.async {
            CoreAppService.instance.submitNeighborComplaint(form, object : CoreApiService.OnResponseListener<Long> {

                // Callbacks are passed on from whatever thread CoreAppService uses, and
                // isSubmittingComplaint is not changed here, so the caller updates views and flags
                // itself.
                override fun onSuccess(result: Long) {
                    onSubmitListener.onSuccess(result)
                }

                override fun onFailed(message: String) {
                    onSubmitListener.onFailed(message)
                }

                override fun onError(message: String) {
                    onSubmitListener.onError(message)
                }

            })
        }
    }

    /** Uploads file to complaint */
    fun uploadFileToComplaint(context: Context, complaintId: Long, fileUri: Uri, listener: CoreApiService.OnResponseListener<Long>) {
        // The caller's listener goes straight to CoreAppService and receives the result of the
        // upload.
        GlobalScope.async {
            CoreAppService.instance.uploadFileToComplaint(context, complaintId, fileUri, listener)
        }
    }

}
