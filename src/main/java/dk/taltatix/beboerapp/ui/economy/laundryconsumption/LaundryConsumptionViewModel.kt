/*
 * Loads laundry account statements through CoreAppService and exposes them as LiveData, for a
 * statement list up to the current month and for per-year bar data. The list starts from
 * MemoryCache, and each successful fetch refreshes both the LiveData and the cache. Callbacks hop
 * to the activity's UI thread before touching LiveData, because setting a value is only allowed on
 * the main thread. Widget data is filtered against the selectedYear LiveData, so callers must set
 * it before calling getWidgetData.
 */
package dk.taltatix.beboerapp.ui.economy.laundryconsumption

import android.app.Activity
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.models.core.economy.LaundryModel
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache
import java.util.Calendar

/**
 * Serves both the statement list up to this month and the per-year widget data, with results posted
 * to LiveData on the UI thread.
 */
class LaundryConsumptionViewModel : ViewModel() {

    val laundryList: MutableLiveData<Array<LaundryModel>> = MutableLiveData()
    val laundryWidgetData: MutableLiveData<List<LaundryModel>> = MutableLiveData()
    val isRefreshing: MutableLiveData<Boolean> = MutableLiveData()
    val failedMessage: MutableLiveData<String> = MutableLiveData()
    val selectedYear: MutableLiveData<Int> = MutableLiveData()

    init {
        // Seeds the list from the in-memory cache so the screen can show earlier results before
        // the first fetch returns.
        laundryList.value = MemoryCache.instance.laundryList
    }

    fun getLaundryList(activity: Activity) {
        // Reset to false in every callback; a request that never calls back leaves it true.
        isRefreshing.value = true

        val currentDate = Calendar.getInstance()

        // Calendar.MONTH is zero-based, so March is sent as 2 + 1 = 3.
        CoreAppService.instance.getLaundryAccountStatements(
            currentDate.get(Calendar.YEAR),
            currentDate.get(Calendar.MONTH) + 1,
            object : CoreApiService.OnResponseListener<Array<LaundryModel>> {
                override fun onSuccess(result: Array<LaundryModel>) {
                    activity.runOnUiThread {
                        laundryList.value = result
                        MemoryCache.instance.laundryList = result

                        // An empty string means the list has items; otherwise the no-postings text
                        // is shown.
                        failedMessage.value = if (laundryList.value.isNullOrEmpty().not())
                            ""
                        else
                            activity.applicationContext.getString(R.string.no_laundry_postings)
                        isRefreshing.value = false
                    }
                }

                override fun onFailed(message: String) {
                    Log.w(
                        "LaundryConsumptionVM",
                        "Failed retrieving laundy consumptions: $message"
                    )

                    activity.runOnUiThread {
                        // Both failure paths keep the previous list and cache untouched, and only
                        // report the error.
                        failedMessage.value = "Kunne ikke indlæse vaskeri posteringer"
                        isRefreshing.value = false
                    }
                }

                override fun onError(message: String) {
                    Log.w(
                        "LaundryConsumptionVM",
                        "Failed retrieving laundy consumptions: $message"
                    )

                    activity.runOnUiThread {
                        failedMessage.value = "Kunne ikke indlæse vaskeri posteringer"
                        isRefreshing.value = false
                    }
                }
            })
    }

    /**
     * Month 12 asks for the whole selected year; failures are ignored, so laundryWidgetData keeps
     * its previous value.
     */
    fun getWidgetData(activity: Activity, selectedYear: Int) {
        CoreAppService.instance.getLaundryAccountStatements(
            selectedYear,
            12,
            object : CoreApiService.OnResponseListener<Array<LaundryModel>> {
                override fun onSuccess(result: Array<LaundryModel>) {
                    activity.runOnUiThread {
                        makeBarData(result)
                    }
                }

                override fun onFailed(message: String) {
                }

                override fun onError(message: String) {
                }
            })
    }

    private fun makeBarData(result: Array<LaundryModel>) {
        // Compares against the selectedYear LiveData, not the argument, so if it is unset or holds
        // another year, the result is empty. Example: records for months 3, 1 and 2 of the stored
        // year come out ordered 1, 2, 3.
        laundryWidgetData.value = result.filter { it.year == this.selectedYear.value }
            .sortedBy { it.month }
    }
}
