package dk.taltatix.beboerapp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import dk.taltatix.beboerapp.activities.MainActivity
import dk.taltatix.beboerapp.models.*
import dk.taltatix.beboerapp.models.core.documents.*
import dk.taltatix.beboerapp.models.core.selfservice.complaints.File
import dk.taltatix.beboerapp.ui.document.DocumentsViewModel
import dk.taltatix.beboerapp.ui.document.ViewDocumentFragment
import dk.taltatix.beboerapp.ui.selfservice.complaints.*
import dk.taltatix.beboerapp.ui.tasks.builder.TaskBuilderViewModel
import dk.taltatix.beboerapp.utils.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.time.Duration

/** ViewDocumentFragment and ViewImageFragment, opened through the nav controller as their callers do. */
@RunWith(RobolectricTestRunner::class)
class DocumentsTest {
    private fun MainActivity.shown(id: Int) = findViewById<View>(id)?.visibility == View.VISIBLE

    /** Idles the main looper, moving its clock on by a frame, until [done]: views are laid out and drawn by frames. */
    private fun framesUntil(done: () -> Boolean) = idleMainUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)); done() }

    private fun idleApi() = listOf(CoreAppService.instance, AppService.instance).all { it.client.dispatcher.runningCallsCount() == 0 }

    /** Opens the document given by [args] and waits until it has loaded or failed; returns the suggested file name, if saving is offered (then cancelled). */
    private fun MainActivity.open(vararg args: Pair<String, Any>): String? {
        findNavController(R.id.nav_host_fragment).navigate(R.id.nav_view_document, bundleOf(*args))
        idleMainUntil { idleApi() && listOf(R.id.empty, R.id.pdf_view, R.id.economy_content).any { shown(it) } }
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(this).clickMenuItem(R.id.action_downloaddocument)
        return shadowOf(this).nextStartedActivityForResult?.intent?.also { shadowOf(this).receiveResult(it, Activity.RESULT_CANCELED, Intent()) }?.getStringExtra(Intent.EXTRA_TITLE)
    }

    @Test
    fun aDocumentShowsByItsSourceIsMarkedReadOnceAndSavesItsPdf() {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val groups = result<DocumentGroupList> { CoreAppService.instance.getDocumentGroups(it) }
        val documents = ViewModelProvider(main)[DocumentsViewModel::class.java]
        documents.documentData.value = DocumentsViewModel.DocumentData(ArrayList(groups.flatMap { it.documents }), ArrayList(groups))
        // read or not on the server, the list has it unread
        val contract = groups[0].documents.first { it.documentName == "Lejekontrakt" }.apply { isRead = false }
        val counts = groups.map { it.numberOfDocumentsRead to it.numberOfDocumentsUnRead }

        // a model: its PDF, marked read once, in its own group only
        assertEquals("Lejekontrakt", main.open("model" to contract))
        assertTrue(main.shown(R.id.pdf_view) && !main.shown(R.id.empty))
        assertTrue(contract.isRead)
        assertEquals(listOf(counts[0].first + 1 to counts[0].second - 1, counts[1]), groups.map { it.numberOfDocumentsRead to it.numberOfDocumentsUnRead })
        // the picked file gets the PDF's bytes
        val saved = ByteArrayOutputStream()
        val picked = Uri.parse("content://dk.taltatix.test/Lejekontrakt.pdf")
        shadowOf(main.contentResolver).registerOutputStream(picked, saved)
        shadowOf(main).clickMenuItem(R.id.action_downloaddocument)
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CREATE_DOCUMENT to "application/pdf", request.intent.action to request.intent.type)
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(picked))
        val content = result<DocumentContentModel> { CoreAppService.instance.getDocumentContent("lejere", "12-3-45-6", 6001, it) }
        assertArrayEquals(Base64.decode(content.data, Base64.DEFAULT), saved.toByteArray())
        /** Saves the open document as its [type] and returns the bytes written. */
        fun save(type: String) = ByteArrayOutputStream().also {
            shadowOf(main.contentResolver).registerOutputStream(picked, it)
            shadowOf(main).clickMenuItem(R.id.action_downloaddocument)
            val pick = shadowOf(main).nextStartedActivityForResult.intent
            assertEquals(type, pick.type)
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, Intent().setData(picked))
        }.toByteArray()

        // an active termination: the session's scope as key, named by its id, and marked read on the server
        assertEquals("7001", main.open("activeTermination" to 7001))
        assertTrue(main.shown(R.id.pdf_view))
        assertTrue(result<DocumentGroupList> { CoreAppService.instance.getDocumentGroups(it) }[0].documents.single { it.documentId == 7001 }.isRead)

        // a core document shows its HTML; a complaint file its PDF
        val houseRules = result<DocumentList> { CoreAppService.instance.searchForDocuments("Husorden", it) }.single()
        assertEquals("6002", main.open("coreModel" to houseRules))
        assertTrue(main.shown(R.id.economy_content) && !main.shown(R.id.pdf_view))
        assertTrue(shadowOf(main.findViewById<WebView>(R.id.economy_content)).lastLoadData.data.contains("<h1>Husorden</h1>"))
        assertTrue(String(save("text/html")).contains("<h1>Husorden</h1>"))
        assertEquals("logbog.pdf", main.open("complaint_file" to File(1, 502, "logbog", ".pdf", 401, "application/pdf")))
        assertTrue(main.shown(R.id.pdf_view))
        // other content, such as an image, shows in the web view and saves as itself
        assertEquals("lydmaaling.png", main.open("complaint_file" to File(1, 501, "lydmaaling", ".png", 401, "image/png")))
        assertTrue(main.shown(R.id.economy_content) && !main.shown(R.id.pdf_view))
        assertArrayEquals(result<ByteArray> { CoreAppService.instance.getComplaintFile(1, 401, 501, it) }, save("image/png"))
        // an answer that comes after the user has left is dropped
        val left = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.primaryNavigationFragment as ViewDocumentFragment
        main.findNavController(R.id.nav_host_fragment).popBackStack()
        shadowOf(Looper.getMainLooper()).idle()
        left.onSuccess(DocumentContentModel("<p>x</p>", "text/html"))
        left.setComplaintDocument(ByteArray(1), "image/png")

        // a missing document and a failed one say so, and offer no saving
        assertNull(main.open("model" to contract.copy(documentId = 6999)))
        assertEquals(main.getString(R.string.could_not_find_file), main.findViewById<TextView>(R.id.empty).text)
        assertNull(main.open("complaint_file" to File(1, 599, "tabt", ".pdf", 401, "application/pdf")))
        assertEquals(main.getString(R.string.failed_loading_document), main.findViewById<TextView>(R.id.empty).text)
    }

    @Test
    fun anImageShowsAComplaintImageWithTheJwtGoesBackOnFailureAndAnEditableOneCanBeDeleted() {
        signIn()
        // what the host does for the provider in the manifest: Picasso.get() takes its context from it
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // each complaint image gets a Picasso of its own, which is shut down when the viewer closes
        fun picassos() = Thread.getAllStackTraces().keys.count { it.name == "Picasso-Dispatcher" }
        Picasso.get()
        val picassos = picassos()
        val nav = main.findNavController(R.id.nav_host_fragment)
        val url = CoreAppService.instance.baseAddress + "/V1/Complaints/DownloadFile/DownloadFile?catId=1&folderId=401&fileId="
        nav.navigate(R.id.nav_view_image, bundleOf("attachment" to Attachment("", 0, "lydmaaling", "", url + 501), "isComplaint" to true))
        framesUntil { main.findViewById<View>(R.id.photo_view_spinner)?.visibility == View.GONE }
        assertTrue(main.findViewById<android.widget.ImageView>(R.id.photo_view).drawable != null)
        nav.popBackStack()
        // a path on the API host gets the host and the JWT through ImageHelper
        nav.navigate(R.id.nav_view_image, bundleOf("attachment" to Attachment("", 0, "lydmaaling", "", url.substringAfter(CoreAppService.instance.baseAddress) + 501)))
        framesUntil { main.findViewById<View>(R.id.photo_view_spinner)?.visibility == View.GONE }
        nav.popBackStack()

        nav.navigate(R.id.nav_view_image, bundleOf("attachment" to Attachment("", 0, "tabt", "", url + 599), "isComplaint" to true))
        framesUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.viewimage_couldnotload) }
        framesUntil { nav.currentDestination!!.id == R.id.nav_home }
        idleMainUntil { picassos() <= picassos }
        // an image that fails after its viewer has closed
        nav.navigate(R.id.nav_view_image, bundleOf("attachment" to Attachment("", 0, "tabt", "", "file:///tabt.png")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        nav.popBackStack()
        repeat(30) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

        // a picked image: the delete action takes it off the pending attachments of the task builder or the complaint
        val png = java.io.File(main.cacheDir, "billede.png").apply { writeBytes(Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4YWODFTEMLQkAZZlQAVIPr1MAAAAASUVORK5CYII=", Base64.DEFAULT)) }
        val picked = Attachment("", 0, "billede", "image/png", Uri.fromFile(png).toString())
        val builder = ViewModelProvider(main)[TaskBuilderViewModel::class.java].attachments
        builder.value = arrayListOf(picked)
        nav.navigate(R.id.nav_view_image, bundleOf("attachment" to picked, "isEditable" to true))
        framesUntil { main.findViewById<View>(R.id.photo_view_spinner)?.visibility == View.GONE }
        shadowOf(main).clickMenuItem(R.id.action_delete)
        framesUntil { nav.currentDestination!!.id == R.id.nav_home }
        assertEquals(0, builder.value!!.size)

        val complaint = Robolectric.buildActivity(ComplaintActivity::class.java).setup().get()
        val pending = ViewModelProvider(complaint)[ComplaintViewModel::class.java].pendingAttachments
        val extended = ExtendedAttachment(Uri.fromFile(png).toString(), "billede.png")
        pending.value!!.add(extended)
        val complaintNav = complaint.findNavController(R.id.nav_host_fragment_complaint)
        complaintNav.navigate(R.id.action_complaint_to_viewimage, bundleOf("extendedAttachment" to extended, "isEditable" to true, "isComplaint" to false))
        framesUntil { complaint.findViewById<View>(R.id.photo_view_spinner)?.visibility == View.GONE }
        shadowOf(complaint).clickMenuItem(R.id.action_delete)
        framesUntil { complaintNav.currentDestination!!.id == R.id.nav_complaint }
        assertEquals(0, pending.value!!.size)
    }
}
