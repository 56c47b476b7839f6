/*
 * Holds the economy screen's state: the description and the tile list come from the user's session
 * settings, and the upcoming rent statement comes from the core API. setupTiles builds the tile
 * list synchronously. getLeaseAccountOverviewList requests the current month's statements and
 * publishes the first statement depending on its postings' due dates. isRefreshing is set to true
 * when a request starts and back to false in each callback.
 */
package dk.taltatix.beboerapp.ui.economy

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.taltatix.beboerapp.models.TileIdentifier
import dk.taltatix.beboerapp.models.core.economy.rentAccount.RentAccountListModel
import dk.taltatix.beboerapp.models.core.economy.rentAccount.RentAccountModel
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.UserSession
import java.util.Calendar

class EconomyViewModel : ViewModel() {
    /**
     * Read once when the view model is created, so later changes to the session settings do not
     * reach it.
     */
    val description = UserSession.instance.settings.economySettings.information
    val tiles = MutableLiveData<List<TileIdentifier>>()

    val upcomingRentAccountStatement = MutableLiveData<RentAccountModel>()

    val isRefreshing = MutableLiveData<Boolean>()

    /**
     * Tiles are added in a fixed order: lease rent, laundry consumption, then lease maintenance.
     * Each one needs its module flag, and maintenance also needs isBScheme.
     */
    fun setupTiles() {
        val tiles: MutableList<TileIdentifier> = mutableListOf()

        val moduleSettings = UserSession.instance.settings.moduleSettings

        if (moduleSettings.leaseRent) {
            tiles.add(TileIdentifier.Economy_LeaseRent)
        }

        if (moduleSettings.laundryConsumption) {
            tiles.add(TileIdentifier.Economy_LaundryConsumption)
        }

        if (moduleSettings.leaseMaintenance &&  UserSession.instance.settings.selfServiceSettings.terminationSettings.isBScheme) {
            tiles.add(TileIdentifier.Economy_LeaseMaintenance)
        }

        this.tiles.value = tiles
    }

    fun getLeaseAccountOverviewList(activity: Activity) {
        isRefreshing.value = true
        val date = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so +1 gives the calendar month: March is 2 and is
        // requested as 3.
        CoreAppService.instance.getRentAccountStatements(date.get(Calendar.YEAR),
            date.get(Calendar.MONTH)+1, object :
                CoreApiService.OnResponseListener<RentAccountListModel> {
                override fun onSuccess(result: RentAccountListModel) {
                    // setValue must run on the main thread, so the success handling is moved
                    // there; the error paths use postValue for the same reason.
                    activity.runOnUiThread {

                        if(result.size == 0) {
                            isRefreshing.value = false
                            return@runOnUiThread
                        }

                        // Each posting with a due date overwrites the result, so the last dated
                        // posting decides. Postings due yesterday and then next week publish the
                        // statement; next week and then yesterday publish null. If no posting has
                        // a due date, the previous value stays.
                        for (transaction in result.first().postings) {
                            transaction.dueDate?.let {
                                if(it > Calendar.getInstance().time) {
                                    upcomingRentAccountStatement.value = result.first()
                                }
                                else{
                                    upcomingRentAccountStatement.value  = null
                                }
                            }
                        }
                        isRefreshing.value = false
                    }
                }

                override fun onError(error: String) {
                    isRefreshing.postValue(false)
                }

                override fun onFailed(message: String) {
                    isRefreshing.postValue(false)
                }
            })
    }
}
