/*
 * Wraps the resident app's backend HTTP API in one shared service. Most public methods build an
 * endpoint path, query string or body and hand it, with a typed listener, to the get, post, put
 * and delete helpers inherited from CoreApiService; results come back through OnResponseListener
 * or OnEmptyResponseListener callbacks. The login methods store the returned jwt here and copy the
 * token, context and credentials into AppService.instance. recoverUnauthorized reuses those stored
 * credentials to log in again, or wipes MemoryCache and opens LoginActivity when it cannot. The
 * complaint file upload and the two downloads build OkHttp requests directly against baseAddress
 * with a "JWT" Authorization header, so a login or recovery must have set jwt first.
 */
package dk.taltatix.beboerapp.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.core.net.toFile

import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.activities.LoginActivity
import dk.taltatix.beboerapp.helpers.DateHelper
import dk.taltatix.beboerapp.helpers.FileHelper
import dk.taltatix.beboerapp.models.ApplicationModel
import dk.taltatix.beboerapp.models.ContactGroupListModel
import dk.taltatix.beboerapp.models.DocumentContentModel
import dk.taltatix.beboerapp.models.NotificationListModel
import dk.taltatix.beboerapp.models.Tenant
import dk.taltatix.beboerapp.models.core.Message
import dk.taltatix.beboerapp.models.core.auth.AuthenticationParams
import dk.taltatix.beboerapp.models.core.auth.AuthenticationResult
import dk.taltatix.beboerapp.models.core.documents.DocumentGroupList
import dk.taltatix.beboerapp.models.core.documents.DocumentList
import dk.taltatix.beboerapp.models.core.economy.AccountInformation
import dk.taltatix.beboerapp.models.core.economy.EconomyOverview
import dk.taltatix.beboerapp.models.core.economy.LaundryModel
import dk.taltatix.beboerapp.models.core.economy.leasemaintenance.MaintenanceListModel
import dk.taltatix.beboerapp.models.core.economy.rentAccount.RentAccountListModel
import dk.taltatix.beboerapp.models.core.lease.Sublease
import dk.taltatix.beboerapp.models.core.selfservice.CatApplication
import dk.taltatix.beboerapp.models.core.selfservice.DogApplication
import dk.taltatix.beboerapp.models.core.selfservice.OtherAnimalApplicaiton
import dk.taltatix.beboerapp.models.core.selfservice.TerminationDates
import dk.taltatix.beboerapp.models.core.selfservice.UpdateAddress
import dk.taltatix.beboerapp.models.core.selfservice.complaints.Complaint
import dk.taltatix.beboerapp.models.core.selfservice.complaints.CreateNeighborComplaint
import dk.taltatix.beboerapp.models.core.selfservice.complaints.NeighborComplaint
import dk.taltatix.beboerapp.models.core.settings.AnonymousSettings
import dk.taltatix.beboerapp.models.core.settings.Settings
import dk.taltatix.beboerapp.models.core.tasks.CreateTaskModel
import dk.taltatix.beboerapp.models.nemid.NemIDAuthenticationParams
import dk.taltatix.beboerapp.models.nemid.NemIdSettings
import dk.taltatix.beboerapp.models.notifications.DevicePlatform
import dk.taltatix.beboerapp.models.notifications.DeviceRegistration
import dk.taltatix.beboerapp.models.selfservice.LeaseTerminationFormData
import dk.taltatix.beboerapp.models.selfservice.TerminationWidget

import java.io.File
import java.io.IOException
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response

/**
 * Used as a process-wide singleton through instance. The endpoint methods differ mainly in path,
 * HTTP verb, result type and the forceNetwork flag they pass on.
 */
class CoreAppService : CoreApiService("https://{env}beboerappapi.idrift.dk") {
    // Optionals
    var context : Context? = null
    /**
     * Set only by a successful login, never cleared here, and read by recoverUnauthorized to log
     * in again without asking the user.
     */
    var username : String? = null
    /**
     * Either this or accessCode must be non-empty for recoverUnauthorized to attempt a login.
     */
    var password : String? = null
    /**
     * Alternative to password: recovery proceeds when username is set and at least one of password
     * or accessCode is non-empty.
     */
    var accessCode : String? = null
    /**
     * Never assigned in this class; nemIdLogin copies whatever value callers have put here into
     * AppService.instance.pid.
     */
    var pid : String? = null

    companion object {
        /**
         * Two nested lazy delegates, so the single CoreAppService is created on the first read of
         * instance. Kotlin's default lazy mode is synchronized, so concurrent first reads get the
         * same object.
         */
        val instance: CoreAppService by lazy { HOLDER.INSTANCE }
    }

    private object HOLDER {
        /**
         * The constructor is only reached through this holder.
         */
        val INSTANCE: CoreAppService by lazy { CoreAppService() }
    }

    /**
     * Has three outcomes: no context, missing credentials, or a fresh login request. Every failure
     * path, including an exception thrown while starting the request, reports to listener.onFailed
     * and then calls onRecoverUnauthorizedFailed, so the user is sent back to the login screen.
     */
    override fun recoverUnauthorized(listener: OnRecoverUnauthorizedListener) {
        // Try to authenticate
        try {
            // A missing context is checked first because onRecoverUnauthorizedFailed needs it to
            // start LoginActivity.
            if (this.context == null) {
                Log.d("AppService", "Cannot recover unauthorized call, since context is null")
                listener.onFailed("Cannot recover unauthorized call, since context is null")
                onRecoverUnauthorizedFailed()
            } else if (username.isNullOrEmpty() || (password.isNullOrEmpty() && accessCode.isNullOrEmpty())){
                Log.d("AppService", "Cannot recover unauthorized call, since username and password or accesscode is null")
                listener.onFailed("Cannot recover unauthorized call, since username and password or accesscode is null")
                onRecoverUnauthorizedFailed()
            } else {
                // orEmpty turns a null password or accessCode into "", so the request always
                // carries all three strings plus the fixed package id.
                val authParams = AuthenticationParams(username.orEmpty(), password.orEmpty(), accessCode.orEmpty(), "dk.taltatix.beboerapp.holbaek")
                postToApiBase(AuthenticationResult::class, "/V1/Auth/Login", authParams, object : OnResponseListener<AuthenticationResult> {
                    override fun onSuccess(result: AuthenticationResult) {
                        // The new jwt and token are stored before listener.onSuccess runs, so a
                        // caller that retries its request in that callback already sends the fresh
                        // credentials.
                        this@CoreAppService.jwt = result.jwt
                        AppService.instance.authToken = result.token
                        // Recovery also refreshes the shared UserSession, which login and
                        // nemIdLogin do not touch.
                        UserSession.instance.authenticationResult = result
                        // Runs asynchronously
                        GlobalScope.launch { onRecoverAuthenticated(this@CoreAppService, result) }

                        Log.d("AppService", "Recovering from unauthorized call\nUpdated token, expires at: ${result.expiresAt}")
                        // The listener receives only the new jwt string, not the whole
                        // AuthenticationResult.
                        listener.onSuccess(result.jwt)
                    }

                    override fun onFailed(message: String) {
                        Log.d("AppService", "Failed to recover unauthorized call\nlogin failed: $message")
                        listener.onFailed("Failed to recover unauthorized call\nlogin failed: $message")
                        // A rejected login and a transport error (onError) are handled the same
                        // way: both end recovery and force a fresh login.
                        onRecoverUnauthorizedFailed()
                    }

                    override fun onError(message: String) {
                        Log.w("AppService", "Failed to recover on unauthorized call\nlogin error: $message")
                        listener.onFailed("Failed to recover on unauthorized call\nlogin error: $message")
                        onRecoverUnauthorizedFailed()
                    }
                }, false)
            }
        } catch (ex: Exception) {
            Log.w("AppService", "Failed to recover on unauthorized call\nerror: $ex")
            listener.onFailed("Failed to recover on unauthorized call\nerror: $ex")
            onRecoverUnauthorizedFailed()
        }
    }

    /**
     * Does nothing at all, not even wiping the cache, when no context has been stored.
     */
    private fun onRecoverUnauthorizedFailed() {
        if (context != null) {
            // If we get here, then we can't recover, and we need the user to log in again
            MemoryCache.instance.wipeCache()

            val intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK is required when the stored context is not an Activity. CLEAR_TASK removes
            // the existing activities so Back cannot return to screens of the expired session.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context!!.startActivity(intent)
        }
    }

    /**
     * The context and credentials are stored, both here and in AppService.instance, only after the
     * server accepts them. A failed attempt leaves any earlier stored values in place for
     * recoverUnauthorized.
     */
    fun login(context: Context, username: String, password: String, accessCode: String, listener: OnResponseListener<AuthenticationResult>) {
        postToApiBase(AuthenticationResult::class, "/V1/Auth/Login", AuthenticationParams(username, password, accessCode, "dk.taltatix.beboerapp.holbaek"), object : OnResponseListener<AuthenticationResult> {
            override fun onSuccess(result: AuthenticationResult) {
                this@CoreAppService.jwt = result.jwt
                // AppService keeps its own token separate from the jwt held here, and both come
                // from the same login result.
                AppService.instance.authToken = result.token

                this@CoreAppService.context = context
                this@CoreAppService.username = username
                this@CoreAppService.password = password
                this@CoreAppService.accessCode = accessCode

                AppService.instance.context = context
                AppService.instance.username = username
                AppService.instance.password = password
                AppService.instance.accessCode = accessCode

                // The caller's listener runs after all state is stored, so code in onSuccess can
                // immediately call authenticated endpoints.
                listener.onSuccess(result)
            }

            override fun onFailed(message: String) {
                listener.onFailed(message)
            }

            override fun onError(message: String) {
                listener.onError(message)
            }
        }, false)
    }

    /**
     * Stores only the jwt, token and context. No username, password or accessCode is saved, so a
     * later recoverUnauthorized uses whatever credentials an earlier login left, or fails when
     * there are none.
     */
    fun nemIdLogin(context: Context, model : NemIDAuthenticationParams, listener : OnResponseListener<AuthenticationResult> ){
        postToApiBase(AuthenticationResult::class, "/V1/Auth/NemLogin", model, object : OnResponseListener<AuthenticationResult> {
            override fun onSuccess(result: AuthenticationResult) {
                this@CoreAppService.jwt = result.jwt
                this@CoreAppService.context = context;

                AppService.instance.authToken = result.token
                AppService.instance.context = context
                // The pid copied here is read from this service, not from the login result, so it
                // must be set on this instance before the call to be passed on.
                AppService.instance.pid = this@CoreAppService.pid

                listener.onSuccess(result)
            }

            override fun onFailed(message: String) {
                listener.onFailed(message)
            }

            override fun onError(message: String) {
                listener.onError(message)
            }

        }, false)
    }

    fun getSettings(listener: OnResponseListener<Settings>) {
        getFromApiBase(Settings::class, "/V2/Settings/GetSettings", listener)
    }

    fun getAnonymousSettings(orgId: String, siteId : String, listener: OnResponseListener<AnonymousSettings>) {
        // useAuthentication = false lets this run before any jwt exists.
        getFromApiBase(AnonymousSettings::class, "/V1/Settings/GetAnonymousSettings?orgId=${orgId}&siteId=${siteId}", listener, useAuthentication = false)
    }

    /**
     * Sends the contact details as a GET query. Uri.encode escapes each value, so a telephone of
     * "+45 12" is sent as "%2B45%2012"; confirmed becomes acceptContactByEmail.
     */
    fun updateTenant(telephone : String, mobile : String, email : String, confirmed : Boolean, listener : OnResponseListener<Boolean>) {
        getFromApiBase(Boolean::class, "/V1/Tenants/UpdateTenant?telephone=${Uri.encode(telephone)}&mobile=${Uri.encode(mobile)}&email=${Uri.encode(email)}&acceptContactByEmail=${confirmed}", listener)
    }

    fun updateTenantContactInfo(telephone: String, mobile: String, email: String, isPrimaryTenant: Boolean, listener: OnResponseListener<Boolean>) {
        // The values travel in the query string; the empty Object() only fills the body parameter
        // that putToApiBase requires.
        putToApiBase(Boolean::class, "/V2/Tenants/UpdateTenantContactInfo?telephone=${Uri.encode(telephone)}&mobile=${Uri.encode(mobile)}&email=${Uri.encode(email)}&isPrimaryTenant=${isPrimaryTenant}", Object(), listener )
    }

    fun addCommentToTask(taskId: Long, message: String, listener: OnEmptyResponseListener) {
        // The comment text is the request body and the task id is in the query; no result is
        // expected.
        postToApiBase("/V1/Tasks/AddTaskComment?taskid=${taskId}", message, listener)
    }

    fun createTask(task : CreateTaskModel, listener: OnResponseListener<Long>) {
        postToApiBase(Long::class, "/V1/Tasks/CreateTask", task, listener)
    }

    /**
     * The platform is always Android. The String result is the registration id that
     * updateHubRegistration and deleteHubRegistration later take.
     */
    fun createHubRegistration(deviceToken: String, listener: OnResponseListener<String>) {
        val deviceRegistration = DeviceRegistration(DevicePlatform.Android, deviceToken)
        postToApiBase(String::class, "/V1/HubRegistrations/CreateHubRegistration", deviceRegistration, listener)
    }

    fun deleteHubRegistration(hubRegistrationId: String, listener: OnEmptyResponseListener) {
        // The id is sent both in the query string and as the body argument. It is not URL-encoded.
        deleteToApiBase("/V1/HubRegistrations/DeleteHubRegistration?hubRegistrationId=$hubRegistrationId", hubRegistrationId, listener)
    }

    fun updateHubRegistration(hubRegistrationId: String, deviceToken: String, listener: OnEmptyResponseListener) {
        val deviceRegistration = DeviceRegistration(DevicePlatform.Android, deviceToken)
        postToApiBase("/V1/HubRegistrations/UpdateHubRegistration?hubRegistrationId=$hubRegistrationId", deviceRegistration, listener)
    }

    fun getNotifications(listener: OnResponseListener<NotificationListModel>) {
        getFromApiBase(NotificationListModel::class, "/V1/Notifications/GetNotifications", listener)
    }

    fun markNotificationAsRead(notificationId: Int, listener: OnEmptyResponseListener) {
        putToApiBase("/V1/Notifications/MarkNotificationAsRead", notificationId, listener)
    }

    /**
     * Carries no form data; the server identifies the tenant from the authenticated request.
     */
    fun submitSatelliteDishApplication(listener: OnResponseListener<Boolean>) {
        getFromApiBase(Boolean::class, "/V1/Applications/SubmitSatelliteDishApplication", listener, useAuthentication = true)
    }

    fun submitDogApplication(application: DogApplication, listener: OnResponseListener<Boolean>) {
        postToApiBase(Boolean::class, "/V1/Applications/SubmitDogApplication", application, listener)
    }

    fun submitCatApplication(application: CatApplication, listener: OnResponseListener<Boolean>) {
        postToApiBase(Boolean::class, "/V1/Applications/SubmitCatApplication", application, listener)
    }

    fun submitOtherAnimalsApplication(application: OtherAnimalApplicaiton, listener: OnResponseListener<Boolean>) {
        postToApiBase(Boolean::class, "/V1/Applications/SubmitOtherAnimalApplication", application, listener)
    }

    /**
     * The body is just the list of selected installation ids.
     */
    fun submitInstallationApplication(installations: ArrayList<Int>, listener: OnResponseListener<Boolean>) {
        postToApiBase(Boolean::class, "/V2/Applications/SubmitInstallationApplication", installations, listener)
    }

    fun getTenantApplications(listener: OnResponseListener<Array<ApplicationModel>>) {
        getFromApiBase(Array<ApplicationModel>::class, "/V1/Applications/GetTenantApplications", listener )
    }

    fun getTenant(listener: OnResponseListener<Tenant>) {
        getFromApiBase(Tenant::class, "/V1/Tenants/GetTenant", listener )
    }

    fun getDocumentContent(type: String, key: String, noteId : Int, listener: OnResponseListener<DocumentContentModel>) {
        getFromApiBase(DocumentContentModel::class, "/V1/Documents/GetDocumentContent?key=${key}&noteId=${noteId}&type=${type}", listener)
    }

    fun markApplicationAsSeenByTenant(applicationId: Int, listener: OnEmptyResponseListener) {
        postToApiBase("/V1/Applications/MarkApplicationAsSeenByTenant", applicationId, listener)
    }

    fun getLatestDocuments(listener: OnResponseListener<DocumentList>) {
        getFromApiBase(DocumentList::class, "/V1/Documents/GetLatestDocuments", listener)
    }

    fun getDocumentGroups(listener: OnResponseListener<DocumentGroupList>) {
        getFromApiBase(DocumentGroupList::class, "/V1/Documents/GetDocumentGroups", listener)
    }

    /**
     * Pages through a group: skip is the offset and take the page size. With the defaults the
     * first page covers items 0 to 49, and the next call uses skip = 50. Because listener follows
     * the defaulted parameters, callers that keep the defaults must name it.
     */
    fun getDocumentsInGroup(documentGroupId: Int, skip : Int= 0, take : Int=50 , listener: OnResponseListener<DocumentList>) {
        getFromApiBase(DocumentList::class, "/V1/Documents/GetDocumentsInGroup?documentGroupId=${documentGroupId}&skip=${skip}&take=${take}", listener)
    }

    fun searchForDocuments(searchString: String, listener: OnResponseListener<DocumentList>) {
        // The search text is URL-encoded; the other query builders here only encode the tenant
        // contact fields.
        getFromApiBase(DocumentList::class, "/V1/Documents/SearchForDocuments?searchString=${Uri.encode(searchString)}", listener)
    }

    fun submitLeaseTermination(formData: LeaseTerminationFormData, listener: OnResponseListener<String>) {
        postToApiBase(String::class, "/V1/Termination/SubmitTermination", formData, listener)
    }

    fun getContacts(listener: OnResponseListener<ContactGroupListModel>) {
        getFromApiBase(ContactGroupListModel::class, "/V1/Contacts/GetContacts", listener)
    }

    fun getEconomyOverview(listener: OnResponseListener<EconomyOverview>) {
        // Passes forceNetwork = true, unlike most reads here, which leave the base helper's
        // default.
        getFromApiBase(EconomyOverview::class, "/V1/Tenants/GetEconomyOverview", listener, forceNetwork = true )
    }

    fun submitNeighborComplaint(form: CreateNeighborComplaint, listener: OnResponseListener<Long>){
        postToApiBase(Long::class, "/V1/Complaints/SubmitNeighborComplaint", form, listener)
    }

    /**
     * Uploads one file as a multipart form and reports the server-assigned file id. It resolves
     * the Uri to a local File first, because asRequestBody needs a File.
     */
    fun uploadFileToComplaint(context: Context, complaintId: Long, fileUri: Uri, listener: OnResponseListener<Long>){

        var file: File?
        try {
            file = fileUri.toFile()
        }catch (ex: Exception){
            file = null
        }
        if(file == null){
            val path = FileHelper.getRealPathFromUri(context,fileUri)
            // When no real path can be found, the listener fails immediately and no request is
            // sent.
            if(path.isNullOrBlank()){
                listener.onFailed("No file found")
                return
            }
            file = File(path)
        }

        // A null mime type leaves the file part without a content type, because toMediaTypeOrNull
        // is only called on a non-null string.
        val mimeType = FileHelper.getMimeType(fileUri.toString())

        // Three form fields are sent: complaintId, name (the file name) and the file bytes under
        // "file".
        var requestBody: RequestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("complaintId", complaintId.toString())
                .addFormDataPart("name", file.name)
                .addFormDataPart("file", file.name, file.asRequestBody(mimeType?.toMediaTypeOrNull()))
                .build()
        val request = Request.Builder().url(baseAddress + "/V1/Complaints/UploadFileToComplaint")
                .post(requestBody).addHeader("Authorization", "JWT $jwt").addHeader("Content-Type", "multipart/form-data").build()

        client.newCall(request).enqueue(object : Callback {
            // OkHttp calls these callbacks on a background thread, so listeners that touch views
            // must switch to the main thread themselves.
            override fun onFailure(call: Call, e: IOException) {
                listener.onFailed(e.stackTraceToString())
            }

            override fun onResponse(call: Call, response: Response) {
                // The server answers with the id of the uploaded file
                val fileId = response.body?.string()?.toLongOrNull()
                if(response.isSuccessful && fileId != null){
                    listener.onSuccess(fileId)
                } else {
                    listener.onFailed("/V1/Complaints/UploadFileToComplaint failed with code ${response.code}")
                }
            }
        })
    }

    fun getTerminationDates(date: Date, listener: OnResponseListener<TerminationDates> ) {
        // DateHelper decides the format of movedOutByDate; the server answers with the termination
        // dates possible for that move-out date.
        getFromApiBase(TerminationDates::class, "/V2/Termination/GetTerminationDates?movedOutByDate=${DateHelper.dateToDateString(date)}", listener)
    }

    /**
     * Year and month are passed through unchecked; the same query shape is used by the laundry and
     * maintenance statements below.
     */
    fun getRentAccountStatements(year: Int, month: Int, listener: OnResponseListener<RentAccountListModel> ) {
        getFromApiBase(RentAccountListModel::class, "/V1/Economy/GetRentAccountStatements?year=${year}&month=${month}", listener)
    }

    fun getLaundryAccountStatements(year: Int, month: Int, listener: OnResponseListener<Array<LaundryModel>> ) {
        getFromApiBase(Array<LaundryModel>::class, "/V1/Economy/GetLaundryAccountStatements?year=${year}&month=${month}", listener, forceNetwork = true)
    }

    fun getMaintenanceAccountStatements(year: Int, month: Int, listener: OnResponseListener<MaintenanceListModel> ) {
        getFromApiBase(MaintenanceListModel::class, "/V1/Economy/GetMaintenanceAccountStatements?year=${year}&month=${month}", listener, forceNetwork = true)
    }

    fun writePIDOnContact(model : NemIDAuthenticationParams, listener: OnEmptyResponseListener ){
        // Sends the authentication model with PUT and expects no result body.
        putToApiBase("/V1/Auth/WritePIDOnContact", model, listener)
    }

    fun getAccountInformation(listener: OnResponseListener<AccountInformation> ){
        getFromApiBase(AccountInformation::class, "/V1/Economy/GetAccountInformation", listener, forceNetwork = true)
    }

    fun getNemIDSettings(listener: OnResponseListener<NemIdSettings> ){
        // The package id is fixed in the query, so the settings returned are always those for this
        // build's id.
        getFromApiBase(NemIdSettings::class, "/V1/Settings/GetNemIDSettings?packageId=dk.taltatix.beboerapp.holbaek", listener)
    }

    fun validateNemId(model : NemIDAuthenticationParams, listener: OnResponseListener<Boolean> ) {
        postToApiBase(Boolean::class, "/V1/Auth/ValidateUser", model, listener)
    }

    fun getTerminatedWidgetData(listener: OnResponseListener<TerminationWidget> ) {
        getFromApiBase(TerminationWidget::class, "/V1/Termination/GetTerminatedWidgetData", listener, forceNetwork = true)
    }

    fun getSubleases(listener: OnResponseListener<Array<Sublease>> ) {
        getFromApiBase(Array<Sublease>::class, "/V1/Lease/GetSubleases", listener, forceNetwork = true)
    }

    fun updateLeaseTerminationNewAddress(address: UpdateAddress, listener: OnResponseListener<String> ) {
        putToApiBase(String::class, "/V1/Termination/UpdateLeaseTerminationNewAddress", address, listener)
    }

    fun getMessages(ignoreCache: Boolean, listener: OnResponseListener<Array<Message>>) {
        // The caller's ignoreCache becomes releaseCacheFirst. The forceNetwork passed on is always
        // true, so messages are never served from cache.
        getFromApiBase(Array<Message>::class, "/V1/Messages/GetMessages", listener, forceNetwork = true, releaseCacheFirst = ignoreCache)
    }

    fun getMessage(messageId: Int, listener: OnResponseListener<Message>) {
        getFromApiBase(Message::class, "/V1/Messages/GetMessage?messageId=${messageId}", listener, forceNetwork = true)
    }

    fun getComplaints(listener: OnResponseListener<Array<Complaint>>) {
        getFromApiBase(Array<Complaint>::class, "/V1/Complaints/GetComplaints", listener)
    }

    fun getNeighborComplaint(id: Long, listener: OnResponseListener<NeighborComplaint> ) {
        getFromApiBase(NeighborComplaint::class, "/V1/Complaints/GetNeighborComplaint?complaintId=${id}", listener)
    }

    /**
     * Delivers the whole body as bytes. When the status is not 2xx or there is no body, onError
     * gets the localized complaint file error, or an empty message when no context is stored.
     */
    fun getComplaintFile(catId: Int, folderId: Int, fileId: Long, listener: OnResponseListener<ByteArray> ) {
        // Uses the same download path as the Uri-based overload below, but buffers the result for
        // the listener instead of writing it to storage.
        val request = Request.Builder().url(baseAddress + "/V1/Complaints/DownloadFile/DownloadFile?catId=${catId}&folderId=${folderId}&fileId=${fileId}").addHeader("Authorization", "JWT $jwt").build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onFailed(e.stackTraceToString())
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body
                if(response.isSuccessful && body != null){
                    // bytes() loads the entire file into memory and closes the body, so no
                    // explicit close is needed on this path.
                    listener.onSuccess(body.bytes())
                } else {
                    // Closed explicitly here because the body is never read on the error path.
                    response.close()
                    if(this@CoreAppService.context == null){
                        listener.onError("")
                    } else {
                        listener.onError(this@CoreAppService.context!!.getString(R.string.complaint_file_error))
                    }
                }
            }
        })
    }

    /**
     * Downloads on a new thread with a blocking execute and writes the bytes to uri. success(true)
     * is called only after the stream is written and closed, and success(false) when the status is
     * not 2xx or an exception is thrown, such as when openOutputStream returns null. success runs
     * on that background thread.
     */
    fun getComplaintFile(context: Context, catId: Int, folderId: Int, fileId: Long, uri: Uri, success: (Boolean) -> Unit) {
        // A plain thread is needed because execute() blocks until the whole response arrives.
        Thread{
            try {
                val request = Request.Builder().url(baseAddress + "/V1/Complaints/DownloadFile/DownloadFile?catId=${catId}&folderId=${folderId}&fileId=${fileId}").addHeader("Authorization", "JWT $jwt").build()
                val response = client.newCall(request).execute()
                val body = response.body
                // Same range as response.isSuccessful, which the buffered overload uses.
                if(response.code in 200..299 && body != null){
                    val outputStream = context.contentResolver?.openOutputStream(uri)
                    body.byteStream()
                    // use closes the output stream even if write throws. The throw then reaches
                    // the catch below and success(false) is called.
                    outputStream!!.use { it.write(body.bytes()) }
                    success(true)
                } else {
                    response.close()
                    success(false)
                }
            } catch (ex: Exception){
                // Only logged at debug level; the caller learns nothing beyond the false result.
                Log.d("getComplaintFile", ex.toString())
                success(false)
            }
        }.start()
    }
}
