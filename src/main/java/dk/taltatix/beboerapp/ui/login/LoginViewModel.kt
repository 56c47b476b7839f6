/*
 * Drives the login screen: its LiveData fields hold UI state that the screen observes, while the
 * build-time KOMMUNEID and BUILD_TYPE decide which login options and buttons appear. Both
 * showNemIdLogin and showLogin take their answer from decideLogin, where a clickCount of 10 or
 * more can widen the choice for one ID. Settings for the anonymous view and the CPR dialog are
 * fetched through CoreAppService and returned via postValue, so results may arrive on any thread.
 * Stored credentials are checked synchronously and reported through OnRetrieveAuthEntityListener.
 */
package dk.taltatix.beboerapp.ui.login

import android.app.Activity
import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import dk.taltatix.beboerapp.BuildConfig
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.models.Credentials
import dk.taltatix.beboerapp.models.core.settings.AnonymousSettings
import dk.taltatix.beboerapp.models.nemid.NemIdSettings
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.UserSession

import java.util.Locale

class LoginViewModel : ViewModel() {

    /**
     * Null until a settings fetch delivers a result; failedSettingsMessage and showCprDialog are
     * not set in init and also start as null.
     */
    val anonymousSettings = MutableLiveData<AnonymousSettings?>()
    val isFetchingSettings = MutableLiveData<Boolean>()
    val failedSettingsMessage = MutableLiveData<String>()
    val useNemIdTestEnvironment = MutableLiveData<Boolean>()
    val useTestDomain = MutableLiveData<Boolean>()
    val updateCprFailed = MutableLiveData<Boolean>()
    val showCprDialog = MutableLiveData<Boolean>()
    val loadingCprSettings = MutableLiveData<Boolean>()
    val cprDialogInformationText = MutableLiveData<String>()
    val cprDialogAgreementText = MutableLiveData<String>()
    val cprDialogFailMessage = MutableLiveData<String>()
    val cprDialogFailMessageTitle = MutableLiveData<String>()
    val clickCount = MutableLiveData<Int>()
    val isLoggingIn = MutableLiveData<Boolean>()

    /**
     * Uses setValue, which LiveData accepts only on the main thread, so the view model must be
     * created there; clickCount must be set here because decideLogin reads it with !!.
     */
    init {
        anonymousSettings.value = null
        isFetchingSettings.value = false
        useNemIdTestEnvironment.value = false
        useTestDomain.value = false
        updateCprFailed.value = false
        cprDialogInformationText.value = ""
        cprDialogAgreementText.value = ""
        cprDialogFailMessage.value = ""
        cprDialogFailMessageTitle.value = ""
        loadingCprSettings.value = false
        clickCount.value = 0
        isLoggingIn.value = false
    }

    val isInfoButtonVisible: Boolean
        get() = BuildConfig.KOMMUNEID == "kab"

    val isHelpButtonVisible: Boolean
        get() = BuildConfig.KOMMUNEID == "kab"

    val isPasswordEntryVisible: Boolean
        get() = BuildConfig.KOMMUNEID == "taltatix"

    /**
     * True for nemId and for full, false for plain login.
     */
    fun showNemIdLogin(): Boolean {
        return decideLogin() == loginType.nemId || decideLogin() == loginType.full
    }

    /**
     * For login the result follows the stored biometric state; full gives true and nemId gives
     * false.
     */
    fun showLogin(): Boolean {
        return when (decideLogin()) {
            loginType.login -> {
                UserSession.instance.getBiometricState()
            }
            else -> decideLogin() == loginType.full
        }
    }

    /**
     * A clickCount of at least 10 gives full only for the ID named in the first branch; otherwise
     * beta and other build types map IDs alike, with that same ID getting nemId and every other
     * ID, listed or not, getting login.
     */
    private fun decideLogin(): loginType {
        when {
            clickCount.value!! >= 10 && BuildConfig.KOMMUNEID == "aabaarhus" -> {
                return loginType.full
            }
            BuildConfig.BUILD_TYPE.lowercase(Locale.ROOT) == "beta" -> {
                return when (BuildConfig.KOMMUNEID) {
                    "taltatix" -> loginType.login
                    "kab" -> loginType.login
                    "taarnbyhuse" -> loginType.login
                    "akf" -> loginType.login
                    "fa09" -> loginType.login
                    "aabaarhus" -> loginType.nemId
                    "holbaek" -> loginType.login
                    else -> loginType.login
                }
            }
            else -> {
                return when (BuildConfig.KOMMUNEID) {
                    "taltatix" -> loginType.login
                    "kab" -> loginType.login
                    "taarnbyhuse" -> loginType.login
                    "akf" -> loginType.login
                    "fa09" -> loginType.login
                    "aabaarhus" -> loginType.nemId
                    "holbaek" -> loginType.login
                    else -> loginType.login
                }
            }
        }
    }

    /**
     * Calls the listener before returning; it fails only when both username and pId are empty, so
     * either one alone counts as found.
     */
    fun retrieveAuthEntity(
            context: Context,
            listener: OnRetrieveAuthEntityListener
    ) {
        val credentials = UserSession.instance.credentials
        if (credentials.username.isEmpty() && credentials.pId.isEmpty()) {
            listener.onFailed("No authentication entity found")
        } else {
            listener.onSuccess(credentials)
        }
    }

    /**
     * Guarded by shouldFetchAnonymousSettings, which passes only for the single ID that orgId and
     * siteId support, so those getters do not throw here; the message is cleared and the busy flag
     * raised before the request starts.
     */
    fun getAnonymousSettings(activity: Activity) {
        if (shouldFetchAnonymousSettings()) {
            failedSettingsMessage.postValue("")
            isFetchingSettings.postValue(true)
            CoreAppService.instance.getAnonymousSettings(
                    orgId,
                    siteId,
                    AnonymousSettingsListener(activity, this)
            )
        }
    }

    /**
     * Every outcome clears loadingCprSettings; failure and error both fall back to local string
     * resources, so the dialog texts are always filled, with ok used as the failure title.
     */
    fun getNemIdSettings(context: Context) {
        loadingCprSettings.postValue(true)
        CoreAppService.instance.getNemIDSettings(object : CoreApiService.OnResponseListener<NemIdSettings> {
            override fun onSuccess(result: NemIdSettings) {
                cprDialogInformationText.postValue(result.informationText)
                cprDialogAgreementText.postValue(result.agreementText)
                cprDialogFailMessage.postValue(result.failMessage)
                cprDialogFailMessageTitle.postValue(result.failMessageTitle)
                loadingCprSettings.postValue(false)
            }

            override fun onFailed(message: String) {
                cprDialogInformationText.postValue(context.getString(R.string.cpr_information))
                cprDialogAgreementText.postValue(context.getString(R.string.agreed_cpr_usage))
                cprDialogFailMessage.postValue(context.getString(R.string.cpr_update_failed))
                cprDialogFailMessageTitle.postValue(context.getString(R.string.ok))
                loadingCprSettings.postValue(false)
            }

            override fun onError(message: String) {
                cprDialogInformationText.postValue(context.getString(R.string.cpr_information))
                cprDialogAgreementText.postValue(context.getString(R.string.agreed_cpr_usage))
                cprDialogFailMessage.postValue(context.getString(R.string.cpr_update_failed))
                cprDialogFailMessageTitle.postValue(context.getString(R.string.ok))
                loadingCprSettings.postValue(false)
            }
        })
    }

    private fun shouldFetchAnonymousSettings(): Boolean {
        return BuildConfig.KOMMUNEID == "kab"
    }

    /**
     * Returns a fixed value for one KOMMUNEID and throws for every other, so it may only be read
     * after the shouldFetchAnonymousSettings check.
     */
    private val orgId: String
        get() = when (BuildConfig.KOMMUNEID) {
            "kab" -> {
                "88"
            }
            else -> throw Exception("No orgId specified for ${BuildConfig.KOMMUNEID}")
        }

    private val siteId: String
        get() = when (BuildConfig.KOMMUNEID) {
            "kab" -> {
                "568"
            }
            else -> throw Exception("No siteId specified for ${BuildConfig.KOMMUNEID}")
        }

    /**
     * Lets retrieveAuthEntity hand back either the stored Credentials or a failure message.
     */
    interface OnRetrieveAuthEntityListener {
        fun onSuccess(credentials: Credentials)
        fun onFailed(message: String)
    }
}
