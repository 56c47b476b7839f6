/*
 * Holds the self-service screen's state as LiveData: a tile list built from the user session's
 * settings, the termination widget's fields filled from one server request, and a complaint list
 * fetched on demand. Construction copies any cached badge count and starts the widget request at
 * once. Server callbacks publish with postValue, while setupTiles and the start of getComplaints
 * set values directly and so must run on the main thread. A failed or erroring widget request
 * resets every widget field to null, which makes the fragment hide the widget.
 */
package dk.taltatix.beboerapp.ui.selfservice

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.taltatix.beboerapp.models.TileIdentifier
import dk.taltatix.beboerapp.models.core.selfservice.complaints.Complaint
import dk.taltatix.beboerapp.models.selfservice.TerminationWidget
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache
import dk.taltatix.beboerapp.utils.UserSession
import java.util.Date

class SelfServiceViewModel : ViewModel() {
    /**
     * Only set here from the cache in init; nothing in this class updates it afterwards.
     */
    val selfServiceBadgeCount = MutableLiveData<Int>()

    /**
     * Read once when the view model is built, so later settings changes do not reach it.
     */
    val description: String = UserSession.instance.settings.selfServiceSettings.information

    val tiles = MutableLiveData<List<TileIdentifier>>()

    val terminationWidgetInspector = MutableLiveData<String?>()
    val terminationWidgetInspectionDate = MutableLiveData<Date?>()
    val terminationWidgetTerminationDate = MutableLiveData<Date?>()
    val terminationWidgetDocumentId = MutableLiveData<Int?>()
    val terminationWidgetAllowChangeNewAddress = MutableLiveData<Boolean?>()
    val terminationWidgetAllowChangeOtherTenantNewAddress = MutableLiveData<Boolean?>()

    val complaints = MutableLiveData<List<Complaint>?>()
    val complaintsState = MutableLiveData<Boolean?>()

    init {
        // Set only when the cache has a count; otherwise the LiveData stays empty and its
        // observers are not called.
        if (MemoryCache.instance.selfserviceBadgeCount != null) {
            selfServiceBadgeCount.value = MemoryCache.instance.selfserviceBadgeCount
        }

        // Runs when the view model is created; the fragment calls it again after the address
        // dialog.
        getTerminatedWidgetData()
    }

    fun setupTiles() {
        // The applications tile is always first and the others follow in this fixed order; for
        // example, with only terminationFlow and dog on, the list is MyApplications, Termination,
        // Dog.
        val tiles = mutableListOf(TileIdentifier.SelfService_MyApplications)

        val moduleSettings = UserSession.instance.settings.moduleSettings

        if (moduleSettings.terminationFlow) tiles.add(TileIdentifier.SelfService_Termination)
        if (moduleSettings.installations) tiles.add(TileIdentifier.SelfService_Installations)
        if (moduleSettings.satelliteDish) tiles.add(TileIdentifier.SelfService_Parabole)
        if (moduleSettings.dog) tiles.add(TileIdentifier.SelfService_Dog)
        if (moduleSettings.cat) tiles.add(TileIdentifier.SelfService_Cat)
        if (moduleSettings.otherAnimals) tiles.add(TileIdentifier.SelfService_OtherAnimals)

        // One setting adds two tiles, one to file a complaint and one to list complaints.
        if (UserSession.instance.settings.selfServiceSettings.complaintSettings.neighborComplaintAllowed) {
            tiles.add(TileIdentifier.SelfService_Complaint)
            tiles.add(TileIdentifier.SelfService_Complaints_List)
        }

        this.tiles.value = tiles
    }

    /**
     * Each call sends a new request, and the six fields are posted one by one, so observers may
     * briefly see a mix of old and new values.
     */
    fun getTerminatedWidgetData() {
        CoreAppService.instance.getTerminatedWidgetData(object : CoreApiService.OnResponseListener<TerminationWidget> {
            override fun onSuccess(result: TerminationWidget) {
                terminationWidgetInspector.postValue(result.inspector)
                terminationWidgetInspectionDate.postValue(result.inspectionDate)
                terminationWidgetTerminationDate.postValue(result.terminationDate)
                terminationWidgetDocumentId.postValue(result.terminationDocumentId)
                terminationWidgetAllowChangeNewAddress.postValue(result.allowChangeNewAddress)
                terminationWidgetAllowChangeOtherTenantNewAddress.postValue(result.allowChangeOtherTenantNewAddress)
            }

            override fun onFailed(message: String) {
                // onFailed and onError clear the same six fields, so the fragment treats both
                // alike.
                terminationWidgetInspector.postValue(null)
                terminationWidgetInspectionDate.postValue(null)
                terminationWidgetTerminationDate.postValue(null)
                terminationWidgetDocumentId.postValue(null)
                terminationWidgetAllowChangeNewAddress.postValue(null)
                terminationWidgetAllowChangeOtherTenantNewAddress.postValue(null)
            }

            override fun onError(message: String) {
                terminationWidgetInspector.postValue(null)
                terminationWidgetInspectionDate.postValue(null)
                terminationWidgetTerminationDate.postValue(null)
                terminationWidgetDocumentId.postValue(null)
                terminationWidgetAllowChangeNewAddress.postValue(null)
                terminationWidgetAllowChangeOtherTenantNewAddress.postValue(null)
            }
        })
    }

    fun getComplaints() {
        // true while the request is pending, and set back to false on success, failure and error.
        complaintsState.value = true

        CoreAppService.instance.getComplaints(object : CoreApiService.OnResponseListener<Array<Complaint>> {
            override fun onSuccess(result: Array<Complaint>) {
                // The list only changes on success; a failure keeps the previous list.
                complaints.postValue(result.toList())
                complaintsState.postValue(false)
            }

            override fun onFailed(message: String) {
                complaintsState.postValue(false)
            }

            override fun onError(message: String) {
                complaintsState.postValue(false)
            }
        })
    }
}
