/*
 * Holds the state of the self-service installation application form. The user can pick names from
 * the configured installation types and can also type free-text entries, which are ticked by
 * index. On submit, both kinds of selection are turned into type ids by matching on the type's
 * value. The tenant starts from MemoryCache, and getTenant replaces it on both the LiveData and
 * the cache. Each callback changes LiveData through activity.runOnUiThread, because LiveData's
 * value setter must run on the main thread.
 */
package dk.taltatix.beboerapp.ui.selfservice.installations

import android.app.Activity
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.models.Tenant
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache
import dk.taltatix.beboerapp.utils.UserSession

class InstallationsViewModel() : ViewModel() {
    /**
     * Read once from the session settings when the view model is built.
     */
    val information = UserSession.instance.settings.selfServiceSettings.installationSettings.information
    /**
     * Its entries pair an Int key, which is sent as the id, with a value that selected names are
     * compared to.
     */
    val installationTypes = UserSession.instance.settings.selfServiceSettings.installationSettings.installationTypes
    val tenant: MutableLiveData<Tenant> = MutableLiveData<Tenant>()
    /**
     * Free-text entries from the user. Their positions matter because
     * selectedUserInstallationTypes refers to them by index.
     */
    val userInstallationTypes: MutableList<String> = ArrayList<String>()
    /**
     * Holds indexes into userInstallationTypes. An index with no entry at that position is never
     * matched.
     */
    val selectedUserInstallationTypes: HashSet<Int> = HashSet<Int>()
    /**
     * Holds names of installation types, which submitApplication matches against each entry's
     * value.
     */
    val selectedInstallations: HashSet<String> = HashSet<String>()

    /* Shared Objects */
    val isRefreshing: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val failedMessage: MutableLiveData<String> = MutableLiveData<String>()

    init {
        tenant.value = MemoryCache.instance.tenant
    }

    fun getValidUserInstallationTypes(): List<String> {
        // Keeps only entries that are ticked and not blank. For example, entries ["A", " ", "B"]
        // with ticked {1, 2} give ["B"]: index 0 is not ticked and index 1 is blank.
        return this.userInstallationTypes.filterIndexed { index, value -> !value.isNullOrBlank() && selectedUserInstallationTypes.contains(index) }
    }

    fun submitApplication(onSubmitListener: CoreApiService.OnResponseListener<Boolean>) {
        val selectedApplicationTypes = ArrayList<String>()
        selectedApplicationTypes.addAll(this.selectedInstallations)
        selectedApplicationTypes.addAll(getValidUserInstallationTypes())

        // Any name that matches no type value adds nothing. A name chosen both ways, or a value
        // shared by two types, adds one id for each match.
        val applicationTypeIds = ArrayList<Int>()
        for(selectedApplicationType in selectedApplicationTypes) {
            for(applicationType in this.installationTypes) {
                if(selectedApplicationType.equals(applicationType.value)) {
                    applicationTypeIds.add(applicationType.key)
                }
            }
        }

        // The callbacks are passed straight to the caller's listener without the runOnUiThread
        // switch that getTenant uses.
        CoreAppService.instance.submitInstallationApplication(applicationTypeIds, object : CoreApiService.OnResponseListener<Boolean> {
            override fun onSuccess(result: Boolean) {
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

    fun isPageConditionsFulfilled(): Boolean {
        // The page is valid once at least one selection of either kind exists. Ticked blank
        // entries do not count.
        return this.selectedInstallations.any() || this.getValidUserInstallationTypes().any()
    }
    fun getPageConditionsMessage(activity: FragmentActivity): String {
        // Always returns the same message, whatever is missing.
        return activity.applicationContext.getString(R.string.selfservice_installations_conditions_missing_accept)
    }

    /**
     * HTTP
     * Summary: Fetch tenant
    */
    fun getTenant(activity: Activity) {
        // Every callback below sets this back to false.
        this.isRefreshing.value = true

        CoreAppService.instance.getTenant(object : CoreApiService.OnResponseListener<Tenant> {
            override fun onFailed(message: String) {
                // On failure, the current tenant and the cached tenant are both left unchanged.
                Log.w("InstallationsViewModel", "Failed getting tenant: ${message}")
                activity.runOnUiThread {
                    isRefreshing.value = false
                }
            }
            override fun onSuccess(result: Tenant) {
                activity.runOnUiThread {
                    // Update object
                    tenant.value = result
                    // Update memory
                    MemoryCache.instance.tenant = result
                    // Reset state
                    isRefreshing.value = false
                }
            }
            override fun onError(message: String) {
                Log.w("InstallationsViewModel", "Error getting tenant: ${message}")
                activity.runOnUiThread {
                    isRefreshing.value = false
                }
            }
        })
    }
}
