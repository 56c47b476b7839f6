package dk.taltatix.beboerapp

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dk.taltatix.beboerapp.activities.MainActivity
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

/**
 * Job 9: the economy screen with its tiles and upcoming-rent widget, the rent and maintenance
 * statements with their dialogs, and the laundry consumption, against the stub API.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "da-rDK-w360dp-h640dp-xhdpi")
class EconomyTest {
    @Before
    fun setUp() {
        MemoryCache.instance.wipeCache()
        MemoryCache.instance.maintenanceList = null
        signIn()
    }

    private fun screen(main: MainActivity): Fragment =
        main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments.last()

    private fun texts(view: View): List<String> =
        if (view is TextView) listOf(view.text.toString()).filter { it.isNotBlank() && view.isShown }
        else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else emptyList()

    private fun row(list: RecyclerView, i: Int): View = list.findViewHolderForAdapterPosition(i)!!.itemView

    private fun monthTitle(offset: Long): String = YearMonth.now().plusMonths(offset).let {
        it.month.getDisplayName(TextStyle.FULL_STANDALONE, Locale("da")).replaceFirstChar { c -> c.uppercase() } + " " + it.year
    }

    private fun openDialog(main: MainActivity, list: RecyclerView, tag: String): View {
        row(list, 0).performClick()
        idleMainUntil { screen(main).parentFragmentManager.findFragmentByTag(tag)?.view != null }
        return (screen(main).parentFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    @Test
    fun economyShowsTilesAndUpcomingRentAndOpensStatementsAndLaundry() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findNavController(R.id.nav_host_fragment)
        nav.navigate(R.id.nav_economy)
        idleMainUntil { main.findViewById<View>(R.id.upcoming_rent_widget).isShown }
        val economy = showScreen(main, "economy")
        assertTrue(economy.contains(UserSession.instance.settings.economySettings.information))
        // this month's rent falls due on the 1st of next month
        assertTrue(economy, economy.contains("6.850,00 kr.\nForfalder 01 " + YearMonth.now().plusMonths(1).month.getDisplayName(TextStyle.FULL, Locale("da"))))
        val tiles = main.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(2, (tiles.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("Husleje", "Vaskeri", "Vedligeholdelse"), (0 until 3).map { texts(row(tiles, it)).last() })

        // the widget opens the rent statements, newest first; a month opens its postings
        main.findViewById<View>(R.id.upcoming_rent_widget).performClick()
        idleMainUntil { nav.currentDestination!!.id == R.id.nav_economy_leaserent && (main.findViewById<RecyclerView>(R.id.list)?.adapter?.itemCount ?: 0) > 0 }
        var list = main.findViewById<RecyclerView>(R.id.list)
        assertEquals(12, list.adapter!!.itemCount)
        idleMainUntil { list.findViewHolderForAdapterPosition(0) != null }
        assertEquals(listOf(monthTitle(0), "6.850,00 kr."), texts(row(list, 0)))
        var dialog = openDialog(main, list, "LeaseAccountOverviewDialog")
        assertEquals(monthTitle(0), dialog.findViewById<TextView>(R.id.header).text.toString())
        assertEquals(2, dialog.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)

        // maintenance statements open their dialog with the month's lines
        nav.popBackStack(R.id.nav_economy, false)
        idleMainUntil { main.findViewById<RecyclerView>(R.id.recycler_view)?.findViewHolderForAdapterPosition(2) != null }
        row(main.findViewById(R.id.recycler_view), 2).performClick()
        idleMainUntil { nav.currentDestination!!.id == R.id.nav_economy_leasemaintenance && (main.findViewById<RecyclerView>(R.id.list)?.adapter?.itemCount ?: 0) > 0 }
        list = main.findViewById(R.id.list)
        idleMainUntil { list.findViewHolderForAdapterPosition(4) != null }
        dialog = openDialog(main, list, "LeaseMaintenanceDialog")
        assertEquals(monthTitle(0), dialog.findViewById<TextView>(R.id.month_year_header).text.toString())
        assertEquals(1, dialog.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)

        // laundry: this month's list first, and this year's months in order
        nav.popBackStack(R.id.nav_economy, false)
        idleMainUntil { main.findViewById<RecyclerView>(R.id.recycler_view)?.findViewHolderForAdapterPosition(1) != null }
        row(main.findViewById(R.id.recycler_view), 1).performClick()
        idleMainUntil { (main.findViewById<RecyclerView>(R.id.year_list)?.adapter?.itemCount ?: 0) > 0 && main.findViewById<RecyclerView>(R.id.list).adapter != null }
        val laundry = main.findViewById<RecyclerView>(R.id.list)
        val year = main.findViewById<RecyclerView>(R.id.year_list)
        idleMainUntil { laundry.findViewHolderForAdapterPosition(0) != null && year.findViewHolderForAdapterPosition(0) != null }
        showScreen(main, "economy-laundry")
        assertEquals(listOf(monthTitle(0), "38,00 kr."), texts(row(laundry, 0)))
        val month = YearMonth.now().monthValue
        assertEquals(month, year.adapter!!.itemCount)
        assertEquals(monthTitle(1L - month), texts(row(year, 0))[0])
        assertEquals(View.GONE, main.findViewById<View>(R.id.message).visibility)
    }

    @Test
    fun withoutBSchemeOrInformationAndWithAFailingApiTheScreensSaySo() {
        val s = UserSession.instance.settings
        UserSession.instance.settings = s.copy(economySettings = s.economySettings.copy(information = ""),
            selfServiceSettings = s.selfServiceSettings.copy(terminationSettings = s.selfServiceSettings.terminationSettings.copy(isBScheme = false)))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findNavController(R.id.nav_host_fragment)
        nav.navigate(R.id.nav_economy)
        idleMainUntil { main.findViewById<View>(R.id.upcoming_rent_widget).isShown }
        assertEquals(View.GONE, main.findViewById<View>(R.id.description).visibility)
        assertEquals(2, main.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)

        // laundry fails: the failure text shows and the lists stay empty
        CoreAppService.instance.baseAddress = "http://127.0.0.1:9"
        nav.navigate(R.id.nav_economy_laundry)
        idleMainUntil { main.findViewById<TextView>(R.id.message)?.isShown == true }
        assertEquals("Kunne ikke indlæse vaskeri posteringer", main.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(View.GONE, main.findViewById<View>(R.id.progress).visibility)
    }
}
