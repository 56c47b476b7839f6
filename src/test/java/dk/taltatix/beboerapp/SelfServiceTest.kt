package dk.taltatix.beboerapp

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import dk.taltatix.beboerapp.activities.MainActivity
import dk.taltatix.beboerapp.ui.selfservice.SelfServiceViewModel
import dk.taltatix.beboerapp.utils.CoreAppService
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
import java.time.YearMonth
import java.time.ZoneId
import java.util.Date

/**
 * Job 10: the self-service screen with its tiles, badge and termination widget, my applications,
 * the applications sent from the tiles and the installations form, and the termination form's
 * sub-leases step, against the stub API. The stub keeps the applications sent by earlier tests.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "da-rDK-w360dp-h640dp-xhdpi")
class SelfServiceTest {
    private lateinit var main: MainActivity
    private val nav get() = main.findNavController(R.id.nav_host_fragment)

    @Before
    fun setUp() {
        MemoryCache.instance.wipeCache()
        signIn()
    }

    private fun start() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun shadowIdle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun screen(): Fragment =
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last()

    private fun texts(view: View): List<String> =
        if (view.visibility != View.VISIBLE) emptyList()
        else if (view is TextView) listOf(view.text.toString()).filter { it.isNotBlank() }
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()

    /** Waits for [destination] with its list of at least [min] rows laid out, and gives the rows. */
    private fun rows(destination: Int, id: Int, min: Int = 1): List<View> {
        idleMainUntil {
            val list = main.findViewById<RecyclerView>(id)
            nav.currentDestination!!.id == destination && (list?.adapter?.itemCount ?: 0) >= min
        }
        // each row bound afresh, as the list binds it when scrolled to
        @Suppress("UNCHECKED_CAST")
        val list = main.findViewById<RecyclerView>(id).adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until list.itemCount).map { i ->
            list.createViewHolder(main.findViewById(id), list.getItemViewType(i)).also { list.bindViewHolder(it, i) }.itemView
        }
    }

    private fun tile(title: String) = rows(R.id.nav_selfservice, R.id.recycler_view, 9).first { title in texts(it) }

    private fun unread() = rows(R.id.nav_selfservice_myapplications, R.id.list).count { it.findViewById<View>(R.id.unread).visibility == View.VISIBLE }

    private fun day(date: YearMonth.() -> java.time.LocalDate): String =
        SimpleDateFormat("EEE dd-MM-yy").format(Date.from(YearMonth.now().plusMonths(2).date().atStartOfDay(ZoneId.systemDefault()).toInstant()))

    @Test
    fun selfServiceShowsTilesBadgeAndWidgetAndMyApplicationsMarksSeen() {
        start()
        idleMainUntil { MemoryCache.instance.selfserviceBadgeCount != null }
        nav.navigate(R.id.nav_selfservice)
        idleMainUntil { main.findViewById<View>(R.id.new_address)?.isShown == true }
        val badge = MemoryCache.instance.selfserviceBadgeCount!!
        shadowIdle(300)
        val screen = showScreen(main, "selfservice")
        assertTrue(screen.contains(UserSession.instance.settings.selfServiceSettings.information))
        assertEquals(listOf("Mine ansøgninger", "Opsigelse", "Installationer", "Parabol", "Hund", "Kat", "Andre dyr", "Naboklage", "Mine klager"),
            rows(R.id.nav_selfservice, R.id.recycler_view, 9).map { texts(it).last() })
        assertEquals(listOf(badge.toString(), "Mine ansøgninger"), texts(tile("Mine ansøgninger")))
        assertEquals(day { atEndOfMonth() }, main.findViewById<TextView>(R.id.terminated_widget_paying_until).text.toString())
        assertEquals("Lars Vicevært", main.findViewById<TextView>(R.id.terminated_widget_inspector).text.toString())
        assertEquals(day { atDay(20) }, main.findViewById<TextView>(R.id.terminated_widget_inspection_date).text.toString())

        // the new address is sent from the dialog, which closes when saved
        main.findViewById<View>(R.id.new_address).performClick()
        idleMainUntil { screen().parentFragmentManager.findFragmentByTag("UpdateAddressDialog")?.view != null }
        val dialog = screen().parentFragmentManager.findFragmentByTag("UpdateAddressDialog") as DialogFragment
        dialog.requireView().findViewById<EditText>(R.id.new_address).setText("Havnevej 3, 4300 Holbæk")
        dialog.requireView().findViewById<View>(R.id.save).performClick()
        idleMainUntil { dialog.isRemoving || !dialog.isAdded }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.terminated_widget).visibility)

        main.findViewById<View>(R.id.watch_termination_document).performClick()
        idleMainUntil { nav.currentDestination!!.id == R.id.nav_view_document }
        assertEquals(7001, nav.currentBackStackEntry!!.arguments!!.get("activeTermination"))
        nav.popBackStack()

        // my applications: type, status and date; tapping the unread one marks it seen and opens its answer
        tile("Mine ansøgninger").performClick()
        assertEquals(badge, unread())
        val dog = rows(R.id.nav_selfservice_myapplications, R.id.list).first { texts(it).containsAll(listOf("Hund", "Godkendt")) }
        showScreen(main, "selfservice-myapplications")
        assertTrue(texts(dog)[1].matches(Regex("\\S+ d\\. \\d\\d-\\d\\d-\\d\\d")))
        val wasUnread = dog.findViewById<View>(R.id.unread).visibility == View.VISIBLE
        dog.performClick()
        idleMainUntil { nav.currentDestination!!.id == R.id.nav_view_document }
        assertEquals(902, nav.currentBackStackEntry!!.arguments!!.get("activeTermination"))
        idleMainUntil { MemoryCache.instance.selfserviceBadgeCount == badge - (if (wasUnread) 1 else 0) }
        nav.popBackStack(R.id.nav_selfservice, false)
        shadowIdle(300)
        val left = MemoryCache.instance.selfserviceBadgeCount!!
        assertEquals(listOf(left.toString(), "Mine ansøgninger").filter { it != "0" }, texts(tile("Mine ansøgninger")))
    }

    @Test
    fun tilesAndInstallationsSendApplicationsThatShowInMyApplications() {
        start()
        nav.navigate(R.id.nav_selfservice)
        tile("Hund").performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val before = rows(R.id.nav_selfservice_myapplications, R.id.list).size
        assertEquals(listOf("Hund", "Modtaget"), texts(rows(R.id.nav_selfservice_myapplications, R.id.list, before).last()).filterIndexed { i, _ -> i != 1 })

        nav.navigate(R.id.nav_selfservice_installations)
        idleMainUntil { main.findViewById<TextView>(R.id.tenant)?.text?.startsWith("Anne Jensen") == true }
        val form = main.findViewById<ViewGroup>(R.id.types)
        assertEquals(UserSession.instance.settings.selfServiceSettings.installationSettings.information,
            main.findViewById<TextView>(R.id.information).text.toString())
        assertEquals(listOf("Vaskemaskine", "Opvaskemaskine", "Tørretumbler"), texts(form))
        main.findViewById<View>(R.id.submit).performClick()
        assertEquals("Vælg mindst én installation", ShadowToast.getTextOfLatestToast())
        assertEquals(R.id.nav_selfservice_installations, nav.currentDestination!!.id)

        // a type of the tenant's own is ticked when added; unticked it doesn't count
        main.findViewById<EditText>(R.id.own_type).setText("Tørretumbler")
        main.findViewById<View>(R.id.add_own_type).performClick()
        val own = form.getChildAt(3) as CheckBox
        assertTrue(own.isChecked)
        own.performClick()
        main.findViewById<View>(R.id.submit).performClick()
        assertEquals("Vælg mindst én installation", ShadowToast.getTextOfLatestToast())
        own.performClick()
        (form.getChildAt(1) as CheckBox).performClick()
        main.findViewById<View>(R.id.submit).performClick()
        val after = rows(R.id.nav_selfservice_myapplications, R.id.list, before + 1)
        assertEquals(before + 1, after.size)
        assertEquals(listOf("Installationer", "Modtaget"), texts(after.last()).filterIndexed { i, _ -> i != 1 })
    }

    @Test
    fun failingCallsHideTheWidgetAndShowTheFailureAndTheSubLeasesStepKeepsItsSwitch() {
        CoreAppService.instance.baseAddress = "http://127.0.0.1:9"
        start()
        nav.navigate(R.id.nav_selfservice)
        var widgetAnswered = false
        ViewModelProvider(main).get(SelfServiceViewModel::class.java).terminationWidgetTerminationDate.observeForever { widgetAnswered = true }
        rows(R.id.nav_selfservice, R.id.recycler_view, 9)
        idleMainUntil { widgetAnswered }
        assertEquals(View.GONE, main.findViewById<View>(R.id.terminated_widget).visibility)
        tile("Mine ansøgninger").performClick()
        idleMainUntil { main.findViewById<View>(R.id.applications_empty)?.isShown == true }
        assertEquals("Kunne ikke indlæse ansøgninger", main.findViewById<TextView>(R.id.applications_empty).text.toString())

        useStubApi()
        nav.navigate(R.id.nav_selfservice_termination)
        idleMainUntil { main.findViewById<View>(R.id.container)?.isShown == true }
        val terminationSettings = UserSession.instance.settings.selfServiceSettings.terminationSettings
        assertEquals(listOf(terminationSettings.subleaseDescription, "Kælderrum 4", "12-3-45-906", "Slotsvej 12, kld.", "4300 Holbæk",
            "Carport 2", "12-3-45-951", "Slotsvej 14", "4300 Holbæk", terminationSettings.subleaseConfirmation),
            texts(main.findViewById(R.id.container)))
        main.findViewById<SwitchCompat>(R.id.terminate_switch).performClick()
        nav.navigate(R.id.nav_home)
        nav.navigate(R.id.nav_selfservice_termination)
        idleMainUntil { main.findViewById<View>(R.id.container)?.isShown == true }
        assertTrue(main.findViewById<SwitchCompat>(R.id.terminate_switch).isChecked)
    }
}
