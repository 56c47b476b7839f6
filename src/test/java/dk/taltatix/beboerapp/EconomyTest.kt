/*
 * Robolectric UI tests for the economy screens of MainActivity, run with a Danish locale so
 * amounts, month names and labels can be matched as Danish text. Before each test, setUp wipes the
 * memory cache and signs in. openEconomy then builds the activity, navigates to the economy
 * destination and waits for the upcoming-rent widget. row, dialog and month find list rows,
 * statement dialogs and the expected month headers. The first test walks from the tiles into rent,
 * maintenance and laundry, recreating the activity with a dialog open. The second changes the
 * session settings before openEconomy and points services at failing or empty servers.
 */
package dk.taltatix.beboerapp

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.taltatix.beboerapp.activities.MainActivity
import dk.taltatix.beboerapp.ui.economy.EconomyViewModel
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

/** Economy tiles and upcoming rent, rent and maintenance statements, laundry. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "da-rDK-w360dp-h640dp-xhdpi")
class EconomyTest {
    /**
     * Kept as fields because dialog replaces main with the activity that controller.recreate()
     * builds, and later lookups must use that new activity.
     */
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var main: MainActivity
    /**
     * A getter rather than a stored value, so after a recreate it finds the nav controller of the
     * current main and not the destroyed one.
     */
    private val nav get() = main.findNavController(R.id.nav_host_fragment)

    @Before
    fun setUp() {
        // MemoryCache is a shared instance, so it is wiped before signIn to keep one test's cached
        // data out of the next.
        MemoryCache.instance.wipeCache()
        signIn()
    }

    private fun openEconomy() {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        main = controller.get()
        nav.navigate(R.id.nav_economy)
        // Returns only once the widget is shown, so callers can read the economy screen straight
        // away.
        idleMainUntil { main.findViewById<View>(R.id.upcoming_rent_widget).isShown }
    }

    /** The laid-out row [i] of list [id] once [destination] shows it. */
    private fun row(destination: Int, id: Int, i: Int = 0): View {
        // The destination is checked as well as the row because several destinations use the same
        // R.id.list. A list still left from the previous screen would otherwise satisfy the wait.
        // The safe call covers a list that is not inflated yet.
        idleMainUntil { nav.currentDestination!!.id == destination && main.findViewById<RecyclerView>(id)?.findViewHolderForAdapterPosition(i) != null }
        return main.findViewById<RecyclerView>(id).findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * Builds the header text the screens show: the standalone Danish month name, first letter
     * upper-cased, a space, then the year. Offset -1 in January gives December with the previous
     * year, because plusMonths rolls the year.
     */
    private fun month(offset: Long) = YearMonth.now().plusMonths(offset).let {
        it.month.getDisplayName(TextStyle.FULL_STANDALONE, Locale("da")).replaceFirstChar { c -> c.uppercase() } + " " + it.year
    }

    /** Taps the first statement (or, [rotate]d, makes the activity anew) and gives its dialog's view. */
    private fun dialog(destination: Int, tag: String, rotate: Boolean = false): View {
        // On the rotate branch destination is ignored, which is why callers pass 0. The dialog is
        // expected to come back from the recreated activity's saved fragment state rather than
        // from a new tap.
        if (rotate) main = controller.recreate().get() else row(destination, R.id.list).performClick()
        // Read from main after the possible recreate, since the old activity's fragment managers
        // no longer hold live fragments.
        val screens = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
        // requireView below throws while the dialog's view is still null, so the wait has to come
        // first.
        idleMainUntil { screens.findFragmentByTag(tag)?.view != null }
        return (screens.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    @Test
    fun economyShowsTilesAndUpcomingRentAndOpensStatementsAndLaundry() {
        openEconomy()
        // The information text from the session's economy settings must appear on screen; the
        // second test empties it and expects the description hidden.
        val screen = showScreen(main, "economy")
        assertTrue(screen.contains(UserSession.instance.settings.economySettings.information))
        // this month's rent falls due on the 1st of next month
        assertTrue(screen, screen.contains("6.850,00 kr.\nForfalder 01 " + YearMonth.now().plusMonths(1).month.getDisplayName(TextStyle.FULL, Locale("da"))))
        val tiles = main.findViewById<RecyclerView>(R.id.recycler_view)
        // The tiles are laid out two per row, and each tile is identified by its last text.
        assertEquals(2, (tiles.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("Husleje", "Vaskeri", "Vedligeholdelse"), rows(tiles).map { texts(it).last() })

        main.findViewById<View>(R.id.upcoming_rent_widget).performClick()
        // The first rent row is this month with its amount, and the list holds twelve rows.
        assertEquals(listOf(month(0), "6.850,00 kr."), texts(row(R.id.nav_economy_leaserent, R.id.list)))
        assertEquals(12, main.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
        var dialog = dialog(R.id.nav_economy_leaserent, "LeaseAccountOverviewDialog")
        assertEquals(month(0), dialog.findViewById<TextView>(R.id.header).text.toString())
        // The opened statement dialog lists two entries for the month.
        assertEquals(2, dialog.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
        // rotated, each dialog comes back with its month
        assertEquals(month(0), dialog(0, "LeaseAccountOverviewDialog", true).findViewById<TextView>(R.id.header).text.toString())

        nav.popBackStack()
        // Position 2 is the maintenance tile, following the order asserted for the tiles above.
        row(R.id.nav_economy, R.id.recycler_view, 2).performClick()
        dialog = dialog(R.id.nav_economy_leasemaintenance, "LeaseMaintenanceDialog")
        assertEquals(month(0), dialog.findViewById<TextView>(R.id.month_year_header).text.toString())
        assertEquals(1, dialog.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
        assertEquals(month(0), dialog(0, "LeaseMaintenanceDialog", true).findViewById<TextView>(R.id.month_year_header).text.toString())

        // laundry: the statements up to this month, newest first, and this year's months in order
        nav.popBackStack()
        // Position 1 is the laundry tile.
        row(R.id.nav_economy, R.id.recycler_view, 1).performClick()
        assertEquals(listOf(month(0), "38,00 kr."), texts(row(R.id.nav_economy_laundry, R.id.list)))
        // The first text under the list's parent is the range label above the statements.
        assertEquals("Til og med denne måned", texts(main.findViewById<View>(R.id.list).parent as View)[0])
        val year = YearMonth.now().monthValue
        idleMainUntil { main.findViewById<RecyclerView>(R.id.year_list).adapter != null }
        // If the current month value is 3, the range 1..3 maps to offsets -2, -1 and 0. That gives
        // January, February and March of this year, in that order.
        assertEquals((1..year).map { month(it.toLong() - year) }, rows(main.findViewById(R.id.year_list)).map { texts(it)[0] })
        showScreen(main, "economy-laundry")
        // On a successful load the laundry message view stays hidden; the second test expects it
        // shown with an error.
        assertEquals(View.GONE, main.findViewById<View>(R.id.message).visibility)
    }

    @Test
    fun withoutBSchemeOrInformationAndWithAFailingApiTheScreensSaySo() {
        val s = UserSession.instance.settings
        // An empty information text and a disabled B scheme are set before the activity is built,
        // so the economy screen reads them when it starts.
        UserSession.instance.settings = s.copy(economySettings = s.economySettings.copy(information = ""),
            selfServiceSettings = s.selfServiceSettings.copy(terminationSettings = s.selfServiceSettings.terminationSettings.copy(isBScheme = false)))
        openEconomy()
        assertEquals(View.GONE, main.findViewById<View>(R.id.description).visibility)
        // Without the B scheme the maintenance tile is gone, leaving two of the three tiles of the
        // first test.
        assertEquals(listOf("Husleje", "Vaskeri"), rows(main.findViewById(R.id.recycler_view)).map { texts(it).last() })

        // The API is made to fail before navigating, so the laundry screen's own load hits it and
        // must show the error text and hide the progress view.
        useDeadApi()
        nav.navigate(R.id.nav_economy_laundry)
        idleMainUntil { main.findViewById<TextView>(R.id.message)?.isShown == true }
        assertEquals("Kunne ikke indlæse vaskeri posteringer", main.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.progress).visibility)

        // the rent statements failing, or none at all, end the refreshing
        val economy = ViewModelProvider(main)[EconomyViewModel::class.java]
        economy.getLeaseAccountOverviewList(main)
        idleMainUntil { economy.isRefreshing.value == false }
        val none = answeringServer { "[]" }
        // The service is pointed at the local server that answers an empty JSON array, so the
        // second call gets a list with no statements.
        CoreAppService.instance.baseAddress = "http://127.0.0.1:${none.address.port}"
        economy.getLeaseAccountOverviewList(main)
        idleMainUntil { economy.isRefreshing.value == false }
        // The server is stopped only after the refreshing flag has gone false for this call.
        none.stop(0)
    }
}
