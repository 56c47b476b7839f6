/*
 * Robolectric tests that drive the neighbour complaint flow through its real screens, then check
 * the views, dialogs and started activities that result. Before each test, setUp wipes the memory
 * cache and calls signIn. openForm reaches ComplaintActivity from the self-service grid and stores
 * it in form, which the fill, pickIncident, attach and submit helpers then act on. pickIncident
 * changes the default time zone, and tearDown puts it back. useDeadApi and useStubApi are called
 * between steps to switch how later requests are answered.
 */
package dk.taltatix.beboerapp

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.net.Uri
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.taltatix.beboerapp.activities.MainActivity
import dk.taltatix.beboerapp.ui.selfservice.complaints.ComplaintActivity
import dk.taltatix.beboerapp.ui.selfservice.complaints.ComplaintViewModel
import dk.taltatix.beboerapp.ui.selfservice.complaints.SubmitComplaintDialog
import dk.taltatix.beboerapp.utils.MemoryCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The neighbour complaint form in ComplaintActivity, and the complaints list with a complaint and its files. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "da-rDK-w360dp-h640dp-xhdpi")
class ComplaintTest {
    /**
     * Read anew on each use; it supplies the cache dir, main looper and content resolver.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set only by openForm, so v, fill, attach, pickIncident and submit throw if called before it.
     */
    private lateinit var form: ComplaintActivity

    @Before
    fun setUp() {
        // The cache is a shared singleton, so clearing it keeps data from an earlier test out of
        // this one.
        MemoryCache.instance.wipeCache()
        signIn()
        // Android creates the manifest's providers (Picasso's among them) at start; Robolectric when first asked
        app.contentResolver.acquireContentProviderClient("dk.taltatix.beboerapp.holbaek.com.squareup.picasso")!!.close()
    }

    /**
     * Passing null restores the JVM's original default zone after pickIncident replaced it.
     */
    @After
    fun tearDown() = TimeZone.setDefault(null)

    /**
     * Moves the main looper's clock on by ms and runs what falls due; 16 ms is one frame, and
     * larger steps pass the dialog's timed close.
     */
    private fun idle(ms: Long = 16) = shadowOf(app.mainLooper).idleFor(Duration.ofMillis(ms))

    /** Opens the form from its self-service tile. */
    private fun openForm() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_selfservice)
        // The grid fills asynchronously; waiting for all 9 tiles keeps the search on the next line
        // from missing the complaint tile.
        idleMainUntil { (main.findViewById<RecyclerView>(R.id.recycler_view)?.adapter?.itemCount ?: 0) == 9 }
        rows(main.findViewById(R.id.recycler_view)).first { "Naboklage" in texts(it) }.performClick()
        // The tile's click only records the intent; building ComplaintActivity from that intent
        // gives it the same extras.
        form = Robolectric.buildActivity(ComplaintActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun <T : View> v(id: Int): T = form.findViewById(id)

    private fun attach(name: String, bytes: ByteArray = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR4nGM4YWODFTEMLQkAZZlQAVIPr1MAAAAASUVORK5CYII=", 0)): File {
        rows(v(R.id.attachments)).last().performClick()
        val pick = shadowOf(form).nextStartedActivityForResult
        // The file name is what the grid shows later.
        val file = File(app.cacheDir, name).apply { writeBytes(bytes) }
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        return file
    }

    /**
     * zip pairs ids and texts in order, so fewer texts fill only the first fields and extra texts
     * are dropped.
     */
    private fun fill(vararg texts: String) = listOf(R.id.culprit_name, R.id.culprit_address, R.id.culprit_postal_code, R.id.culprit_city,
        R.id.incident_location, R.id.incident_description).zip(texts).forEach { (id, text) -> v<EditText>(id).setText(text) }

    /** Picks two days ago at 09:30: the date (no later than today), then the time on a 24-hour clock, which opens at the hour now. */
    private fun pickIncident(): Calendar {
        // a clock in the afternoon, where the hour on a 12-hour clock differs
        TimeZone.setDefault(TimeZone.getTimeZone("GMT%+d".format(14 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))))
        v<View>(R.id.incident_timestamp).performClick()
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -2) }
        // maxDate must be within a minute of now, which keeps future dates out of reach.
        assertTrue(Math.abs(date.datePicker.maxDate - System.currentTimeMillis()) < 60_000)
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH))
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming the date opens the time dialog, which is then the latest dialog.
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        assertTrue(shadowOf(time).is24HourView)
        assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), shadowOf(time).hourOfDay)
        time.updateTime(9, 30)
        time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick()
        idle()
        // The returned day keeps the current time of day; callers use only its date.
        return day
    }

    private fun submit(): SubmitComplaintDialog {
        v<View>(R.id.submit_button).performClick()
        // The cast fails if the form shows the missing-fields alert instead.
        return ShadowDialog.getLatestDialog() as SubmitComplaintDialog
    }

    @Test
    fun complaintFormIsPrefilledCheckedAndSentWithItsFiles() {
        openForm()
        idleMainUntil { v<View>(R.id.content).isShown }
        assertEquals(listOf("Anne Jensen", "Slotsvej 12, 2. tv", "4300", "Holbæk", "59401234", "anne.jensen@example.dk"),
            listOf(R.id.name, R.id.address, R.id.postal_code, R.id.city, R.id.phone, R.id.email).map { v<EditText>(it).text.toString() })
        // a city of more than one word is kept whole
        val lease = ViewModelProvider(form)[ComplaintViewModel::class.java]
        // The live tenant data is replaced by a copy whose postCity has a two-word city; once
        // isFetchingData is false, the city field holds everything after the postal code.
        lease.tenantInfo.value = lease.tenantInfo.value!!.run { copy(tenant = tenant.copy(postCity = "4300 Holbæk Øst")) }
        lease.isFetchingData.value = false
        assertEquals("Holbæk Øst", v<EditText>(R.id.city).text.toString())

        // the missing titles are named and turn red; the witness description counts only with witnesses
        v<View>(R.id.has_witnesses).performClick()
        // With witnesses checked and nothing filled in, submit shows an alert instead of sending.
        v<View>(R.id.submit_button).performClick()
        val missing = listOf(R.id.culprit_name_title, R.id.culprit_address_title, R.id.culprit_postal_code_title, R.id.culprit_city_title,
            R.id.witness_description_title, R.id.incident_timestamp_title, R.id.incident_location_title, R.id.incident_description_title)
        fun colour(id: Int) = v<TextView>(id).currentTextColor
        // The alert lists the missing titles one per line, in the order of missing.
        assertEquals(missing.joinToString("\n") { v<TextView>(it).text }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString())
        // name_title stays gray because the name is prefilled.
        assertTrue(missing.all { colour(it) == form.getColor(R.color.colorRed) } && colour(R.id.name_title) == form.getColor(R.color.colorGray50))
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Unchecking witnesses hides their fields, so the witness description is no longer
        // required.
        v<View>(R.id.has_witnesses).performClick()
        assertEquals(View.GONE, v<View>(R.id.witness_fields).visibility)
        fill("Ukendt", "Slotsvej 12, 3. th", "4300", "Holbæk", "Opgang 12", "Boremaskine kl. 6")
        val day = pickIncident()
        // The field shows the picked day with the picked 09:30, not the day's current time.
        assertEquals(SimpleDateFormat("EEE 'd.' dd-MM-yy 'kl.' 09:30").format(day.time), v<EditText>(R.id.incident_timestamp).text.toString())

        // files join the three-column list; an image opens in the image view, where delete removes it
        attach("maaling.png")
        attach("logbog.txt", "Støj kl. 6".toByteArray())
        assertEquals(3, (v<RecyclerView>(R.id.attachments).layoutManager as GridLayoutManager).spanCount)
        // Files appear in the order they were attached, and the add tile stays last.
        assertEquals(listOf("maaling.png", "logbog.txt", "Tilføj fil"), rows(v(R.id.attachments)).map { texts(it).single() })
        rows(v(R.id.attachments))[0].performClick()
        val nav = form.findNavController(R.id.nav_host_fragment_complaint)
        // The idle inside the condition moves the clock on so the image load can finish before the
        // spinner hides.
        idleMainUntil { idle(); nav.currentDestination!!.id == R.id.nav_complaint_view_image && v<View>(R.id.photo_view_spinner)?.isShown == false }
        shadowOf(form).clickMenuItem(R.id.action_delete)
        // Delete returns to the form, whose attachments view is rebuilt, so the test waits until
        // it exists again.
        idleMainUntil { nav.currentDestination!!.id == R.id.nav_complaint && v<View>(R.id.attachments) != null }
        assertEquals(listOf("logbog.txt", "Tilføj fil"), rows(v(R.id.attachments)).map { texts(it).single() })
        // Attached again so that two files are sent.
        attach("maaling.png")

        // sent: the complaint, then each file with the count left; closes after 3 s and returns
        val dialog = submit()
        val shown = LinkedHashSet<String>()
        idleMainUntil { shown.add(dialog.findViewById<TextView>(R.id.message).text.toString()); "Klagen er sendt" in shown }
        showScreen(form, "complaint-sent")
        // After a successful send, all titles are gray again.
        assertTrue(missing.all { colour(it) == form.getColor(R.color.colorGray50) })
        assertTrue(shown.toString(), shown.containsAll(listOf("Vedhæfter filer (2 tilbage)...", "Vedhæfter filer (1 tilbage)...")))
        // At 2.9 s the dialog is still open; 0.2 s later it has closed and the form is finishing.
        idle(2900)
        assertTrue(dialog.isShowing)
        idle(200)
        assertTrue(!dialog.isShowing && form.isFinishing)
    }

    @Test
    fun failuresAreShownAndTheFormCanBeSentAgain() {
        useDeadApi()
        openForm()
        // With useDeadApi, opening the form shows only the error view; content and progress stay
        // hidden.
        idleMainUntil { v<View>(R.id.error).isShown }
        assertEquals(View.GONE, v<View>(R.id.content).visibility)
        assertEquals(View.GONE, v<View>(R.id.progress).visibility)

        useStubApi()
        openForm()
        idleMainUntil { v<View>(R.id.content).isShown }
        // Every required field gets a value so that validation passes.
        fill("x", "x", "x", "x", "x", "x")
        pickIncident()
        val gone = attach("væk.png")
        attach("noter.txt", "noter".toByteArray())
        gone.delete()

        // a failed submit may be sent again once its dialog is closed
        useDeadApi()
        var dialog = submit()
        idleMainUntil { dialog.findViewById<TextView>(R.id.message).text.toString() == "Klagen kunne ikke sendes" }
        // Submitting while the failure dialog is open returns the same dialog, not a new one.
        assertTrue(submit() === dialog)
        dialog.findViewById<View>(R.id.ok).performClick()
        idle()
        useStubApi()
        dialog = submit()
        // With the stub API the complaint goes through but one file does not, so the dialog names
        // it and offers retry.
        idleMainUntil { dialog.findViewById<TextView>(R.id.title).text.toString() == "Det lykkedes ikke at vedhæfte alle filer" }
        assertEquals("1 filer mangler\nvæk.png", dialog.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.retry).visibility)
    }

    @Test
    fun complaintsListOpensAComplaintWithItsFieldsAndFiles() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findNavController(R.id.nav_host_fragment)
        nav.navigate(R.id.nav_selfservice_complaints_list)
        idleMainUntil { (main.findViewById<RecyclerView>(android.R.id.list)?.adapter?.itemCount ?: 0) > 0 }
        val seeded = rows(main.findViewById(android.R.id.list)).first()
        // The seeded complaint's time is the 15th of the previous month at 08:00; in March, for
        // example, that is 15 February.
        val time = Calendar.getInstance().apply { add(Calendar.MONTH, -1); set(Calendar.DAY_OF_MONTH, 15); set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 0) }
        assertEquals(listOf("Naboklage", "Oprettet", SimpleDateFormat("EEE 'd.' dd-MM-yy 'kl.' HH:mm").format(time.time)), texts(seeded))
        assertEquals(main.getColor(R.color.colorGray50), seeded.findViewById<TextView>(R.id.status).currentTextColor)

        // its fields, blank ones hidden, and its files, each in its viewer
        seeded.performClick()
        idleMainUntil { nav.currentDestination!!.id == R.id.nav_view_neighbor_complaint && main.findViewById<View>(R.id.layout).isShown }
        val view = showScreen(main, "complaint-view")
        assertTrue(view, listOf("Anne Jensen", "Ukendt", "Opgang 12", "Høj musik hver nat efter kl. 23.", "Naboen i 2. th. har også hørt det.").all { it in view })
        // The earlier case number label is hidden because that field is blank.
        assertTrue(view, main.getString(R.string.selfservice_complaint_earlier_casenumber) !in view)
        for ((name, destination) in listOf("lydmaaling.png" to R.id.nav_view_image, "logbog.pdf" to R.id.nav_view_document, "noter.txt" to R.id.nav_view_unsupported_file)) {
            // Each file is opened from the complaint view, so the loop first pops back to it.
            nav.popBackStack(R.id.nav_view_neighbor_complaint, false)
            idleMainUntil { main.findViewById<View>(R.id.file_list) != null }
            rows(main.findViewById(R.id.file_list)).first { texts(it).single() == name }.performClick()
            idleMainUntil { nav.currentDestination!!.id == destination }
            // the image comes with the JWT
            if (name.endsWith(".png")) idleMainUntil { idle(); main.findViewById<View>(R.id.photo_view_spinner)?.isShown == false }
            if (name.endsWith(".pdf")) idleMainUntil { main.findViewById<View>(R.id.pdf_view)?.visibility == View.VISIBLE }
        }
        // The loop ends on noter.txt, whose unsupported-file screen shows its name without the
        // extension.
        idleMainUntil { main.findViewById<TextView>(R.id.filename)?.isShown == true }
        assertEquals("noter", main.findViewById<TextView>(R.id.filename).text.toString())

        // download writes the file where the user picks
        main.findViewById<View>(R.id.download_file).performClick()
        val save = shadowOf(main).nextStartedActivityForResult
        // Download asks where to create a plain-text document.
        assertEquals(listOf(Intent.ACTION_CREATE_DOCUMENT, "text/plain"), listOf(save.intent.action, save.intent.type))
        val target = File(app.cacheDir, "noter.txt")
        shadowOf(main).receiveResult(save.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        idleMainUntil { main.findViewById<View>(R.id.download_file).isShown }
        assertEquals("Noter om støj:\n14. kl. 23.30 høj musik\n", target.readText())

        // a download that ends after the user has left the file
        main.findViewById<View>(R.id.download_file).performClick()
        // The stream blocks in its first bulk write until release, so the write is still running
        // when the test leaves the screen.
        val writing = CountDownLatch(1)
        val release = CountDownLatch(1)
        var writer: Thread? = null
        var crash: Throwable? = null
        val later = Uri.parse("content://dk.taltatix.test/noter.txt")
        shadowOf(main.contentResolver).registerOutputStream(later, object : java.io.OutputStream() {
            override fun write(b: Int) {}
            override fun write(b: ByteArray, off: Int, len: Int) {
                // An exception on the writing thread is caught into crash instead of ending the
                // run.
                writer = Thread.currentThread().apply { setUncaughtExceptionHandler { _, e -> crash = e } }
                writing.countDown()
                release.await(10, TimeUnit.SECONDS)
            }
        })
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(later))
        // Makes sure writing has started before leaving the screen.
        assertTrue(writing.await(10, TimeUnit.SECONDS))
        nav.popBackStack()
        idle()
        release.countDown()
        // Joining waits for the write to finish, so that a failure after leaving would be recorded
        // in crash.
        writer!!.join()
        assertEquals(null, crash)
    }
}
