/*
 * Holds one process-wide set of fetched app data in memory so screens can reuse it instead of
 * loading it again. Each field is a plain mutable property that callers read and assign directly,
 * and null (or an empty map) means nothing is held. The single shared object is reached through
 * instance, and wipeCache returns every field to that empty state.
 */
package dk.taltatix.beboerapp.utils

import dk.taltatix.beboerapp.models.ApplicationModel
import dk.taltatix.beboerapp.models.DocumentModel
import dk.taltatix.beboerapp.models.SlimTaskModel
import dk.taltatix.beboerapp.models.Tenant
import dk.taltatix.beboerapp.models.contact.ContactGroup
import dk.taltatix.beboerapp.models.core.economy.EconomyOverview
import dk.taltatix.beboerapp.models.core.economy.LaundryModel
import dk.taltatix.beboerapp.models.core.economy.leasemaintenance.MaintenanceListModel
import dk.taltatix.beboerapp.models.core.economy.rentAccount.RentAccountListModel
import dk.taltatix.beboerapp.models.core.lease.Sublease
import dk.taltatix.beboerapp.models.core.settings.TerminationSettings
import dk.taltatix.beboerapp.models.economy.LeaseAccountOverviewModel
import dk.taltatix.beboerapp.models.economy.LeaseMaintenanceModel
import dk.taltatix.beboerapp.models.lease.MyLeaseVM
import dk.taltatix.beboerapp.models.notifications.Notification

class MemoryCache private constructor() {

    //Variables for cached data
    var maintenanceList: MaintenanceListModel? = null
    var leaseAccountOverviewList: ArrayList<LeaseAccountOverviewModel>? = null
    var leaseMaintenanceList: ArrayList<LeaseMaintenanceModel>? = null

    /**
     * Unlike the other fields this map is never null, and wipeCache empties it in place, so any
     * code still holding a reference to it sees it empty afterwards.
     */
    var documentsByGroupMap: HashMap<Int, List<DocumentModel>> = hashMapOf()
    var tasksDataModel: ArrayList<SlimTaskModel>? = null
    var tasksBadgeCount: Int? = null
    var tenant: Tenant? = null
    var selfserviceBadgeCount: Int? = null
    var applicationListModel: Array<ApplicationModel>? = null
    var laundryList: Array<LaundryModel>? = null
    var rentAccountList: RentAccountListModel? = null
    var terminationSettings: TerminationSettings? = null
    var subLeases: Array<Sublease>? = null
    var myLeaseVM: MyLeaseVM? = null
    var economyOverview: EconomyOverview? = null
    var notifications: ArrayList<Notification>? = null

    var messagesBadgeCount: Int? = null

    var contactGroups: ArrayList<ContactGroup>? = null

    private object HOLDER {
        val INSTANCE = MemoryCache()
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so the first access from any thread hands out
         * HOLDER's single MemoryCache, and every later access returns that same object.
         */
        val instance: MemoryCache by lazy { HOLDER.INSTANCE }
    }

    /**
     * Resets all eighteen cached fields, so the next reader finds nothing stored and has to fetch
     * its data again.
     */
    fun wipeCache(){
        documentsByGroupMap.clear()
        tasksDataModel = null
        tasksBadgeCount = null
        messagesBadgeCount = null
        notifications = null
        contactGroups = null
        myLeaseVM = null
        tenant = null
        applicationListModel = null
        laundryList = null
        rentAccountList = null
        terminationSettings = null
        subLeases = null
        maintenanceList = null
        leaseMaintenanceList = null
        leaseAccountOverviewList = null
        selfserviceBadgeCount = null
        economyOverview = null
    }
}
