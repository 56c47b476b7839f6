/*
 * Counts the self-service applications whose isRead is false and publishes that count to the
 * MainViewModel badge and to MemoryCache, which also keeps the whole array.
 */
package dk.taltatix.beboerapp.ui.main

import android.app.Activity
import android.util.Log

import dk.taltatix.beboerapp.models.ApplicationModel
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.MemoryCache

class MainViewModelBadgeCountListener(
        private val activity: Activity,
        private val model: MainViewModel
) : CoreApiService.OnResponseListener<Array<ApplicationModel>> {

    override fun onSuccess(result: Array<ApplicationModel>) {
        // A LiveData value can only be set directly on the main thread, hence runOnUiThread; an
        // empty array gives a count of zero.
        activity.runOnUiThread {
            model.selfserviceBadgeCount.value = result.count { !it.isRead }

            MemoryCache.instance.selfserviceBadgeCount = result.count { !it.isRead }
            MemoryCache.instance.applicationListModel = result
        }
    }

    /**
     * Only logged, so the badge and cache keep their earlier values.
     */
    override fun onFailed(message: String) {
        Log.w("MainViewModel", "Failed retrieving self service applications. $message")
    }

    override fun onError(message: String) {
        Log.w("MainViewModel", "Failed retrieving self service applications. $message")
    }
}
