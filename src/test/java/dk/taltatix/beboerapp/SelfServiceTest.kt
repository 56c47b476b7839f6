/*
 * Runs the self-service area of MainActivity in Danish against the stub API, with native graphics,
 * covering tiles, badge, termination widget, address dialog, my applications, the installation
 * form and the sub-lease step of termination. Each test starts from a wiped MemoryCache and a
 * signed-in session, then builds a fresh MainActivity with start(). rows, tile and applications
 * wait for a destination and a filled list before reading its row views. Because the stub keeps
 * applications sent by earlier tests, counts are taken relative to what the list or cache held at
 * the start of a test.
 */
package dk.taltatix.beboerapp

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import dk.taltatix.beboerapp.activities.MainActivity
import dk.taltatix.beboerapp.ui.selfservice.SelfServiceViewModel
import dk.taltatix.beboerapp.utils.MemoryCache
import dk.taltatix.beboerapp.utils.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.LocalDate
import java.time.YearMonth
import java.time.ZoneId
import java.util.Date

/** Self-service tiles, widget, my applications, applications sent, sub-leases step. The stub keeps what earlier tests sent. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "da-rDK-w360dp-h640dp-xhdpi")
class SelfServiceTest {
    private lateinit var main: MainActivity
    /**
     * Resolved on each use from the current activity, so it follows main after start() replaces
     * it.
     */
    private val nav get() = main.findNavController(R.id.nav_host_fragment)

    @Before
    fun setUp() {
        // Wiping the cache first means badge, application list and tenant are fetched anew, which
        // the waits on MemoryCache fields depend on.
        MemoryCache.instance.wipeCache()
        signIn()
    }

    private fun start() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /**
     * Advances the main looper's clock by ms and runs what falls due, for work posted with a
     * delay.
     */
    private fun advance(ms: Long) = shadowOf(main.mainLooper).idleFor(Duration.ofMillis(ms))

    private fun rows(destination: Int, id: Int, min: Int = 1): List<View> {
        // Waits until the nav controller is on destination and the list's adapter has at least min
        // items; a missing view or adapter counts as zero.
        idleMainUntil { nav.currentDestination!!.id == destination && (main.findViewById<RecyclerView>(id)?.adapter?.itemCount ?: 0) >= min }
        return rows(main.findViewById(id))
    }

    /**
     * Needs all nine tiles bound before it picks the first row whose texts contain title.
     */
    private fun tile(title: String) = rows(R.id.nav_selfservice, R.id.recycler_view, 9).first { title in texts(it) }

    /**
     * min lets a caller wait for a list that has grown by a known number.
     */
    private fun applications(min: Int = 1) = rows(R.id.nav_selfservice_myapplications, R.id.list, min)

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    /**
     * Formats with the default locale, Danish from the config, as a weekday abbreviation and
     * dd-MM-yy, matching how the widget shows dates.
     */
    private fun day(date: LocalDate) = SimpleDateFormat("EEE dd-MM-yy").format(Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant()))

    @Test
    fun selfServiceShowsTilesBadgeAndWidgetAndMyApplicationsMarksSeen() {
        start()
        // The badge count is taken from the cache before navigating, so every later check compares
        // against the same value.
        idleMainUntil { MemoryCache.instance.selfserviceBadgeCount != null }
        val badge = MemoryCache.instance.selfserviceBadgeCount!!
        nav.navigate(R.id.nav_selfservice)
        idleMainUntil { main.findViewById<View>(R.id.new_address)?.isShown == true }
        advance(300)
        assertTrue(showScreen(main, "selfservice").contains(UserSession.instance.settings.selfServiceSettings.information))
        assertEquals(listOf("Mine ansøgninger", "Opsigelse", "Installationer", "Parabol", "Hund", "Kat", "Andre dyr", "Naboklage", "Mine klager"),
            rows(R.id.nav_selfservice, R.id.recycler_view, 9).map { texts(it).last() })
        // The badge number is the first text of the my-applications tile, before its title.
        assertEquals(listOf(badge.toString(), "Mine ansøgninger"), texts(tile("Mine ansøgninger")))
        // The stub ends the lease two months ahead: paying runs to that month's end and the
        // inspection is on its 20th.
        val terminated = YearMonth.now().plusMonths(2)
        assertEquals(listOf(day(terminated.atEndOfMonth()), "Lars Vicevært", day(terminated.atDay(20))),
            listOf(R.id.terminated_widget_paying_until, R.id.terminated_widget_inspector, R.id.terminated_widget_inspection_date).map { text(it) })

        // the new address is sent from the dialog, which closes when saved
        main.findViewById<View>(R.id.new_address).performClick()
        val screens = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        idleMainUntil { screens.findFragmentByTag("UpdateAddressDialog")?.view != null }
        val dialog = screens.findFragmentByTag("UpdateAddressDialog") as DialogFragment
        dialog.requireView().findViewById<EditText>(R.id.new_address).setText("Havnevej 3, 4300 Holbæk")
        dialog.requireView().findViewById<View>(R.id.save).performClick()
        // The dialog being removed shows the save succeeded.
        idleMainUntil { !dialog.isAdded }

        main.findViewById<View>(R.id.watch_termination_document).performClick()
        idleMainUntil { nav.currentDestination!!.id == R.id.nav_view_document && main.findViewById<View>(R.id.pdf_view)?.visibility == View.VISIBLE }
        // The document screen gets the stub's termination id as its activeTermination argument.
        assertEquals(7001, nav.currentBackStackEntry!!.arguments!!.get("activeTermination"))
        nav.popBackStack()

        // my applications: type, date and status, unread marked; tapping marks it seen and opens the answer
        tile("Mine ansøgninger").performClick()
        // Every row with a visible unread mark counts toward the badge, so their number must equal
        // it.
        assertEquals(badge, applications().count { it.findViewById<View>(R.id.unread).visibility == View.VISIBLE })
        val dog = applications().first { texts(it).containsAll(listOf("Hund", "Godkendt")) }
        // The second text is a date line: one word, " d. ", then dd-MM-yy.
        assertTrue(texts(dog)[1].matches(Regex("\\S+ d\\. \\d\\d-\\d\\d-\\d\\d")))
        // The stub keeps state between tests, so this application may already be read, and the
        // expected badge drop is 1 or 0.
        val seen = if (dog.findViewById<View>(R.id.unread).visibility == View.VISIBLE) 1 else 0
        dog.performClick()
        // Opening the answer marks it seen: the cached badge drops by seen and the document screen
        // shows either a PDF or its empty view.
        idleMainUntil { nav.currentDestination!!.id == R.id.nav_view_document && MemoryCache.instance.selfserviceBadgeCount == badge - seen && listOf(R.id.pdf_view, R.id.empty).any { main.findViewById<View>(it)?.visibility == View.VISIBLE } }
        assertEquals(902, nav.currentBackStackEntry!!.arguments!!.get("activeTermination"))
        nav.popBackStack(R.id.nav_selfservice, false)
        advance(300)
        // A badge of 0 is not shown as text, so it is filtered out of the expected tile texts.
        assertEquals(listOf((badge - seen).toString(), "Mine ansøgninger").filter { it != "0" }, texts(tile("Mine ansøgninger")))
    }

    @Test
    fun tilesAndInstallationsSendApplicationsThatShowInMyApplications() {
        start()
        nav.navigate(R.id.nav_selfservice)
        idleMainUntil { MemoryCache.instance.applicationListModel != null }
        // The stub may already hold applications from other tests, so one more than the current
        // count is the length to wait for.
        val before = MemoryCache.instance.applicationListModel!!.size + 1
        tile("Hund").performClick()
        // The tile's confirmation dialog sends the application on the positive button; the new row
        // is last, and its first and third texts give type and received status.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(listOf("Hund", "Modtaget"), texts(applications(before).last()).slice(listOf(0, 2)))

        nav.navigate(R.id.nav_selfservice_installations)
        idleMainUntil { main.findViewById<TextView>(R.id.tenant)?.text?.startsWith("Anne Jensen") == true }
        val types = main.findViewById<ViewGroup>(R.id.types)
        assertEquals(UserSession.instance.settings.selfServiceSettings.installationSettings.information, text(R.id.information))
        assertEquals(listOf("Vaskemaskine", "Opvaskemaskine", "Tørretumbler"), texts(types))
        fun send() { main.findViewById<View>(R.id.submit).performClick() }
        send()
        // Sending with nothing ticked is refused with a toast.
        assertEquals("Vælg mindst én installation", ShadowToast.getTextOfLatestToast())

        // a type of the tenant's own is ticked when added
        main.findViewById<EditText>(R.id.own_type).setText("Tørretumbler")
        main.findViewById<View>(R.id.add_own_type).performClick()
        // The own type becomes a fourth checkbox, already ticked, even though it repeats a name
        // that is offered.
        assertTrue((types.getChildAt(3) as CheckBox).isChecked)
        (types.getChildAt(1) as CheckBox).performClick()
        // Two ticked types still make one application, so the list grows by exactly one.
        send()
        val after = applications(before + 1)
        assertEquals(before + 1, after.size)
        assertEquals("Installationer", texts(after.last())[0])
    }

    @Test
    fun failingCallsHideTheWidgetAndShowTheFailureAndTheSubLeasesStepKeepsItsSwitch() {
        // With the dead API every call fails, so the widget's LiveData is awaited for any answer
        // rather than for a value.
        useDeadApi()
        start()
        nav.navigate(R.id.nav_selfservice)
        var widgetAnswered = false
        // observeForever is called on any value set, null included, so it marks that the failed
        // call was answered.
        ViewModelProvider(main).get(SelfServiceViewModel::class.java).terminationWidgetTerminationDate.observeForever { widgetAnswered = true }
        idleMainUntil { widgetAnswered }
        assertEquals(View.GONE, main.findViewById<View>(R.id.terminated_widget).visibility)
        tile("Mine ansøgninger").performClick()
        idleMainUntil { main.findViewById<View>(R.id.applications_empty)?.isShown == true }
        assertEquals("Kunne ikke indlæse ansøgninger", text(R.id.applications_empty))

        // Switching back to the stub lets the termination step load the sub-leases.
        useStubApi()
        val settings = UserSession.instance.settings.selfServiceSettings.terminationSettings
        // The step is opened twice: the switch turned on in the first pass must still be on in the
        // second, where the click turns it off again.
        repeat(2) {
            nav.navigate(R.id.nav_selfservice_termination)
            idleMainUntil { main.findViewById<View>(R.id.container)?.isShown == true }
            assertEquals(listOf(settings.subleaseDescription, "Kælderrum 4", "12-3-45-906", "Slotsvej 12, kld.", "4300 Holbæk",
                "Carport 2", "12-3-45-951", "Slotsvej 14", "4300 Holbæk", settings.subleaseConfirmation), texts(main.findViewById(R.id.container)))
            // the switch keeps its state when the step comes back
            assertEquals(it == 1, main.findViewById<SwitchCompat>(R.id.terminate_switch).isChecked)
            main.findViewById<View>(R.id.terminate_switch).performClick()
            // Leaving to home means the next pass rebuilds the step, which is what tests the kept
            // state.
            nav.navigate(R.id.nav_home)
        }
    }
}
