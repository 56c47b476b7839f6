package dk.taltatix.beboerapp.ui.main

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.taltatix.beboerapp.helpers.BiometricHelper
import dk.taltatix.beboerapp.models.SlimTaskModel
import dk.taltatix.beboerapp.models.core.Message
import dk.taltatix.beboerapp.utils.ApiService
import dk.taltatix.beboerapp.utils.AppService
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache
import dk.taltatix.beboerapp.utils.UserSession

class MainViewModel : ViewModel() {
    val tasksBadgeCount = MutableLiveData<Int>()
    val messagesBadgeCount = MutableLiveData<Int>()
    val selfserviceBadgeCount = MutableLiveData<Int>()
    val isAwaitingFingerprintEnrolling = MutableLiveData<Boolean>()
    val isFingerprintEnrolled = MutableLiveData<Boolean?>()

    init {
        isAwaitingFingerprintEnrolling.value = false
        isFingerprintEnrolled.value = null
        // Counts already cached show at once; MainActivity fetches only when one is missing.
        MemoryCache.instance.tasksBadgeCount?.let { tasksBadgeCount.value = it }
        MemoryCache.instance.messagesBadgeCount?.let { messagesBadgeCount.value = it }
    }

    /**
     * Requests the counts behind the drawer badges and keeps them in the MemoryCache. Each count
     * is the number of unread entries.
     */
    fun getBadgeCount(activity: Activity) {
        CoreAppService.instance.getTenantApplications(MainViewModelBadgeCountListener(activity, this))

        // A task counts while it has an update the tenant has not seen.
        AppService.instance.getTasks(object : ApiService.OnResponseListener<Array<SlimTaskModel>> {
            override fun onSuccess(result: Array<SlimTaskModel>) {
                activity.runOnUiThread {
                    tasksBadgeCount.value = result.count { it.hasUpdate }
                    MemoryCache.instance.tasksBadgeCount = result.count { it.hasUpdate }
                }
            }

            override fun onFailed(message: String) {
                Log.w("MainViewModel", "Failed retrieving tasks. $message")
            }

            override fun onError(message: String) {
                Log.w("MainViewModel", "Failed retrieving tasks. $message")
            }
        })

        CoreAppService.instance.getMessages(false, object : CoreApiService.OnResponseListener<Array<Message>> {
            override fun onSuccess(result: Array<Message>) {
                activity.runOnUiThread {
                    messagesBadgeCount.value = result.count { !it.isRead }
                    MemoryCache.instance.messagesBadgeCount = result.count { !it.isRead }
                }
            }

            override fun onFailed(message: String) {
                Log.w("MainViewModel", "Failed retrieving messages. $message")
            }

            override fun onError(message: String) {
                Log.w("MainViewModel", "Failed retrieving messages. $message")
            }
        })
    }

    /**
     * Also publishes the result to isFingerprintEnrolled, which the profile's biometric switch
     * follows.
     */
    fun checkIfFingerprintIsEnrolled(activity: Activity): Boolean {
        val enrolled = BiometricHelper.isFingerprintEnrolled(activity)
        isFingerprintEnrolled.value = enrolled
        return enrolled
    }

    /**
     * Biometric login signs in with the stored credentials, so they must be kept.
     */
    fun updateRememberCredentials(context: Context, remember: Boolean) {
        val credentials = UserSession.instance.credentials
        UserSession.instance.setCredentials(credentials.username, credentials.accessCode, credentials.password,
            remember, credentials.pId, credentials.fullName)
    }
}
