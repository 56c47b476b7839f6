/*
 * Robolectric tests of the API client. Each test begins with signIn. The helper result yields a
 * call's success value. The helper answer yields either that value or a string starting "onFailed"
 * or "onError". idleMainUntil runs the main looper until its condition holds. The first test
 * covers endpoints against the stub and its seed data. The second test redirects CoreAppService to
 * a local HttpServer to check statuses, caching, headers and the jwt query rewrite. The third test
 * expires tokens while several calls are in flight.
 */
package dk.taltatix.beboerapp

import android.net.Uri
import android.os.Build
import com.sun.net.httpserver.HttpServer
import dk.taltatix.beboerapp.activities.LoginActivity
import dk.taltatix.beboerapp.models.*
import dk.taltatix.beboerapp.models.core.documents.*
import dk.taltatix.beboerapp.models.core.economy.*
import dk.taltatix.beboerapp.models.core.economy.leasemaintenance.MaintenanceListModel
import dk.taltatix.beboerapp.models.core.selfservice.*
import dk.taltatix.beboerapp.models.core.selfservice.complaints.*
import dk.taltatix.beboerapp.models.core.tasks.CreateTaskModel
import dk.taltatix.beboerapp.models.lease.MyLeaseVM
import dk.taltatix.beboerapp.models.nemid.NemIDAuthenticationParams
import dk.taltatix.beboerapp.models.selfservice.LeaseTerminationFormData
import dk.taltatix.beboerapp.utils.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.util.Calendar
import java.util.Collections

/** The API client's rules: the calls no screen makes against the stub, status codes against a tiny server, the 401 recovery. */
@RunWith(RobolectricTestRunner::class)
class ApiTest {
    @Test
    fun callsWithoutAScreenReachTheirEndpointsAndParse() {
        // Every call below needs the session and tokens that signIn sets up.
        signIn()
        val api = CoreAppService.instance
        // The expected names are the stub's seeded contacts.
        assertEquals(listOf("Administrationen" to "Holbæk Boligselskab", "Driften" to "Lars Vicevært"),
            result<ContactGroupListModel> { api.getContacts(it) }.map { it.name to it.contacts.single().name })
        assertEquals("Opsigelse", result<DocumentList> { api.getLatestDocuments(it) }[0].fileName)
        assertEquals(listOf(2, 1), result<DocumentGroupList> { api.getDocumentGroups(it) }.map { it.documents.size })
        assertEquals("Lejekontrakt", result<DocumentList> { api.getDocumentsInGroup(1, 1, 1, it) }.single().fileName)
        assertEquals(6002, result<DocumentList> { api.searchForDocuments("hus", it) }.single().noteID)
        // The following check that every notification is read only holds if 11 was the one unread
        // notification.
        result<Unit> { api.markNotificationAsRead(11, it) }
        assertTrue(result<NotificationListModel> { api.getNotifications(it) }.all { it.isReadByUser })
        // The task is created through CoreAppService and read back through AppService, so both
        // services are checked against the same data.
        val taskId = result<Long> { api.createTask(CreateTaskModel("Dryppende vandhane", "Køkkenet"), it) }
        assertEquals(listOf("Dryppende vandhane", "Køkkenet"), result<FullTaskModel> { AppService.instance.getTask(taskId, it) }.run { listOf(title, description) })
        // The title of the created task comes back as the subject of the slim list entry.
        assertEquals("Dryppende vandhane", result<Array<SlimTaskModel>> { AppService.instance.getTasks(it) }.single { it.taskId == taskId }.subject)

        assertTrue(result<Boolean> { api.submitSatelliteDishApplication(it) } && result { api.submitDogApplication(DogApplication(), it) } &&
            result { api.submitCatApplication(CatApplication(), it) } && result { api.submitOtherAnimalsApplication(OtherAnimalApplicaiton(), it) })
        val applications = result<Array<ApplicationModel>> { api.getTenantApplications(it) }
        // The last four applications appear in submission order.
        assertEquals(listOf("SatelliteDish", "Dog", "Cat", "OtherAnimals"), applications.takeLast(4).map { "${it.type}" })
        // seen, so the unread count other screens show stays as seeded
        for (a in applications.takeLast(4)) result<Unit> { api.markApplicationAsSeenByTenant(a.id, it) }

        // moving out last month ends the lease (three months' notice) where the seed's ends
        val movedOut = Calendar.getInstance().apply { add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 1) }.time
        // Worked example: if today is in May, movedOut is April 1. Three months' notice then ends
        // in July, which is May plus two.
        val end = result<TerminationDates> { api.getTerminationDates(movedOut, it) }.terminationDate
        // Only the months are compared, and both sides come from Calendar, so the zero-based month
        // numbers agree.
        assertEquals(Calendar.getInstance().apply { add(Calendar.MONTH, 2) }.get(Calendar.MONTH), Calendar.getInstance().apply { time = end }.get(Calendar.MONTH))
        assertTrue(result<String> { api.submitLeaseTermination(LeaseTerminationFormData(movedOut, false, null), it) }.isNotBlank())
        assertEquals(EconomyOverview(6850.0, 4250.0, 52.5), result<EconomyOverview> { api.getEconomyOverview(it) })
        assertEquals(AccountInformation("12-3-45-6", 0.0, 18600.0), result<AccountInformation> { api.getAccountInformation(it) })
        // query values are encoded: "+45 ..." arrives as sent
        assertTrue(result { api.updateTenant("+45 59401234", "20304050", "anne.jensen@example.dk", true, it) })
        assertEquals("+45 59401234", result<Tenant> { api.getTenant(it) }.telephone)
        // The seeded number is put back so that later checks see the original tenant.
        result<Boolean> { api.updateTenant("59401234", "20304050", "anne.jensen@example.dk", true, it) }

        // a file goes to its complaint as multipart and comes back in both download forms
        val app = RuntimeEnvironment.getApplication()
        val complaintId = result<Long> { api.submitNeighborComplaint(CreateNeighborComplaint("Holbæk", "4300", "Slotsvej 12, 3. tv", "Ukendt", true, "",
            "Larm", "", "", "Holbæk", "4300", "Slotsvej 12, 2. tv", "Anne Jensen", "2024-05-01T22:00:00", "Opgang 12", "", listOf()), it) }
        val file = java.io.File(app.cacheDir, "maaling.txt").apply { writeText("45 dB kl. 23") }
        // The file is uploaded from a file Uri, and its id is used to find it again.
        val fileId = result<Long> { api.uploadFileToComplaint(app, complaintId, Uri.fromFile(file), it) }
        val stored = result<NeighborComplaint> { api.getNeighborComplaint(complaintId, it) }.files.single()
        // The name is split into a base and an extension, and the content type follows from .txt.
        assertEquals(listOf("maaling", ".txt", "text/plain", fileId), listOf(stored.fileName, stored.fileType, stored.contentType, stored.fileId))
        // This is the byte-array form of the download.
        assertEquals("45 dB kl. 23", String(result<ByteArray> { api.getComplaintFile(1, complaintId.toInt(), fileId, it) }))
        val copy = ByteArrayOutputStream()
        val picked = Uri.parse("content://dk.taltatix.test/maaling.txt")
        // Writes to the picked Uri land in copy, so the saved bytes can be compared.
        shadowOf(app.contentResolver).registerOutputStream(picked, copy)
        var saved: Boolean? = null
        // The Uri form reports through the main looper, so the test idles until saved is set.
        api.getComplaintFile(app, 1, complaintId.toInt(), fileId, picked) { saved = it }
        idleMainUntil { saved != null }
        assertEquals(true to "45 dB kl. 23", saved to copy.toString())
        // a file the server lacks fails in both forms; a picked file that can't be written is still closed
        assertEquals("onError " + app.getString(R.string.complaint_file_error), answer<ByteArray> { api.getComplaintFile(1, complaintId.toInt(), fileId + 1, it) })
        var closed = false
        val full = Uri.parse("content://dk.taltatix.test/full.txt")
        shadowOf(app.contentResolver).registerOutputStream(full, object : java.io.OutputStream() {
            override fun write(b: Int) { throw java.io.IOException("disk full") }
            override fun close() { closed = true }
        })
        // The first case pairs a missing file with a writable Uri. The second pairs an existing
        // file with a stream that throws on every write.
        val outcomes = listOf(fileId + 1 to picked, fileId to full).map { (id, uri) ->
            saved = null
            api.getComplaintFile(app, 1, complaintId.toInt(), id, uri) { saved = it }
            idleMainUntil { saved != null }
            saved
        }
        // Both saves report false, and the throwing stream was still closed.
        assertEquals(listOf(false, false, true), outcomes + closed)
    }

    @Test
    fun statusCodesCacheFlagsHeadersAndTheJwtQueryFollowTheirRules() {
        signIn()
        // The list is synchronized because server threads add to it while the test thread reads
        // it.
        val seen = Collections.synchronizedList(ArrayList<String>())
        var count = 0
        // Port 0 lets the system pick a free port.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val path = ex.requestURI.path
            val auth = ex.requestHeaders.getFirst("Authorization")
            seen.add("${ex.requestURI} $auth ${ex.requestHeaders.getFirst("User-Agent")}")
            val (code, body) = when {
                // A four-character path such as "/404" answers with that status and an empty body.
                path.length == 4 -> path.substring(1).toInt() to ""
                path == "/garbage" -> 200 to "{not json"
                path == "/gateway" -> 504 to "Gateway Timeout"
                path == "/count" -> 200 to "${++count}"
                path == "/V1/Auth/Login" -> 200 to """{"jwt":"NEW","token":"NEWTOKEN","expiresAt":0,"fullName":"A B","scope":"s","formattedScope":"s","isPrimaryTenant":true}"""
                // only the token that recovery obtained passes, in the header and the query
                else -> if (ex.requestURI.query.contains("jwt=NEW&") && auth == "JWT NEW") 200 to "7" else 401 to ""
            }
            // Every response may be cached for ten minutes, which the /count cache checks depend
            // on.
            ex.responseHeaders.add("Cache-Control", "max-age=600")
            // A length of -1 sends no body, so the client sees an empty body for the status codes.
            ex.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.length.toLong())
            ex.responseBody.use { it.write(body.toByteArray()) }
        }
        server.start()
        val api = CoreAppService.instance
        try {
            api.baseAddress = "http://127.0.0.1:${server.address.port}"
            // With an empty body, the failure message is the status code itself.
            for (code in listOf("400", "404", "500")) assertEquals("onFailed $code", answer<Int> { api.getFromApiBase(Int::class, "/$code", it) })
            // An unparsable 200 body ends in onError.
            assertTrue((answer<Int> { api.getFromApiBase(Int::class, "/garbage", it) } as String).startsWith("onError"))
            // a 504 of the server itself is not retried, with or without the cache first
            for (cache in listOf(false, true)) assertTrue(answer<Int> { api.getFromApiBase(Int::class, "/gateway", it, useCache = cache) } is String)
            assertEquals(2, seen.count { it.startsWith("/gateway ") })

            // count is 1, and the response is now cached.
            assertEquals(1, result<Int> { api.getFromApiBase(Int::class, "/count", it) })
            // The cached 1 is returned without a request.
            assertEquals(1, result<Int> { api.getFromApiBase(Int::class, "/count", it, useCache = true) })
            // forceNetwork bypasses the cache, so count becomes 2.
            assertEquals(2, result<Int> { api.getFromApiBase(Int::class, "/count", it, useCache = true, forceNetwork = true) })
            // the emptied cache answers 504, and the call is retried from the network
            assertEquals(3, result<Int> { api.getFromApiBase(Int::class, "/count", it, useCache = true, releaseCacheFirst = true) })
            // A count of 3 proves the plain cached call made no request.
            assertEquals(3, count)

            // Without authentication, the Authorization header is absent and shows as null.
            result<Int> { api.getFromApiBase(Int::class, "/count?anonymous", it, useAuthentication = false) }
            val jwt = api.jwt
            val deviceId = api.getDeviceId()
            // For example, a model name of 7 characters gives '7' at index 9.
            assertTrue(deviceId.matches(Regex("69\\d{12}")) && deviceId[9] == '0' + Build.MODEL.length % 10)
            val agent = "${Build.VERSION.RELEASE} - ${Build.MODEL} - ${BuildConfig.VERSION_CODE} - $deviceId - dk.taltatix.beboerapp.holbaek"
            // Authenticated calls send "JWT " plus the token. Both calls send the same User-Agent.
            assertEquals(listOf("/count JWT $jwt $agent", "/count?anonymous null $agent"), seen.filter { it.startsWith("/count") }.takeLast(2))

            // a 401 signs in again and replays the call with the new token, also in its jwt query
            assertEquals(7, result<Int> { api.getFromApiBase(Int::class, "/secure?a=1&JWT=$jwt&b=2", it) })
            assertTrue(seen.any { it.startsWith("/secure?a=1&jwt=NEW&b=2 JWT NEW") })
            // Recovery through CoreAppService also gives AppService its new token.
            assertEquals("NEWTOKEN", AppService.instance.authToken)
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop(0)
        }
    }

    @Test
    fun aRejectedTokenIsRenewedForEveryWaitingCallOrSendsTheUserToTheLoginScreen() {
        val auth = signIn()
        val core = CoreAppService.instance
        // Two registrations supply the ids for the update and delete calls below.
        val hubs = List(2) { result<String> { core.createHubRegistration("device-token", it) } }
        // From here the current tokens are rejected, so the six calls below meet a 401 while all
        // in flight together.
        api.StubApi.expireTokens()
        val calls = listOf(Answer<MyLeaseVM>().also { AppService.instance.getMyLeaseVM(auth.jwt, it) },
            Answer<Boolean>().also { AppService.instance.markMessageAsRead(auth.jwt, 101, it) },
            Answer<Tenant>().also { core.getTenant(it) },
            Answer<Boolean>().also { core.validateNemId(NemIDAuthenticationParams("PID:1", "app", false, ""), it) },
            Answer<Unit>().also { core.updateHubRegistration(hubs[0], "device-token-2", it) },
            Answer<Unit>().also { core.deleteHubRegistration(hubs[1], it) })
        // The test waits until every call has an outcome.
        idleMainUntil { calls.all { it.value != null } }
        // A String outcome would mean a failure, and the message lists all outcomes.
        assertTrue(calls.map { it.value }.toString(), calls.none { it.value is String })
        assertNotEquals(auth.jwt, core.jwt)
        assertNotEquals(auth.token, AppService.instance.authToken)
        // The new login reached CoreAppService, AppService and UserSession.
        assertNotEquals(auth.jwt, UserSession.instance.authenticationResult.jwt)

        // stored credentials that no longer pass: each waiting call fails, the caches go and the login screen opens
        core.accessCode = "000000"
        // Each service recovers with its own stored credentials, so both are given ones the stub
        // rejects.
        AppService.instance.accessCode = "000000"
        // The caches are filled so their wiping can be seen.
        MemoryCache.instance.tenant = calls[2].value as Tenant
        MemoryCache.instance.maintenanceList = MaintenanceListModel()
        api.StubApi.expireTokens()
        val failing = listOf(Answer<Tenant>().also { core.getTenant(it) }, Answer<Tenant>().also { core.getTenant(it) },
            Answer<MyLeaseVM>().also { AppService.instance.getMyLeaseVM(auth.jwt, it) })
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The wait covers all three effects: every call answered, the cache wiped and an activity
        // started.
        idleMainUntil { failing.all { it.value != null } && MemoryCache.instance.tenant == null && app.peekNextStartedActivity() != null }
        // Every waiting call ends in onFailed with the recovery message, whichever service issued
        // it.
        assertTrue(failing.all { (it.value as String).startsWith("onFailed Failed to recover unauthorized call") })
        assertNull(MemoryCache.instance.maintenanceList)
        // The started activity is the login screen.
        assertEquals(LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }
}
