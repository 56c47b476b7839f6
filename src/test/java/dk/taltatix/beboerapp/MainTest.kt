/*
 * Robolectric tests of MainActivity once signed in. The first test works out the expected badge
 * counts from the service calls, then builds the activity. It checks the home tiles, the drawer
 * items and badges, the header's route to the profile and back, and the confirmation the
 * termination form asks for before it can be left. The second sets module settings and cached
 * badge counts before each build, so menu visibility, tile count, header initials and badges come
 * from those values. menu, badge, tiles and idle are small lookups both tests share.
 */
package dk.taltatix.beboerapp

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import dk.taltatix.beboerapp.activities.MainActivity
import dk.taltatix.beboerapp.models.ApplicationModel
import dk.taltatix.beboerapp.models.SlimTaskModel
import dk.taltatix.beboerapp.models.core.Message
import dk.taltatix.beboerapp.utils.AppService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache
import dk.taltatix.beboerapp.utils.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** MainActivity after sign-in, its home tiles, drawer, badges and back handling. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainTest {
    /**
     * The drawer items that module settings switch on or off. The first test expects all of them
     * visible, the second none.
     */
    private val moduleItems = listOf(R.id.nav_browse_messages, R.id.nav_documents, R.id.nav_browse_contact_groups,
        R.id.nav_create_task, R.id.nav_browse_tasks, R.id.nav_selfservice, R.id.nav_economy)

    private fun menu(activity: MainActivity) = activity.findViewById<NavigationView>(R.id.nav_view).menu
    /**
     * The count is the first child of the item's LinearLayout action view. The cast allows null,
     * so a missing child shows up at the caller's !!.
     */
    private fun badge(activity: MainActivity, item: Int) = (menu(activity).findItem(item).actionView as LinearLayout).getChildAt(0) as TextView?
    private fun tiles(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount
    /**
     * Runs the tasks queued on the main looper, so navigation and dialogs triggered by a click
     * have happened before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun afterSignInHomeShowsTilesDrawerBadgesHeaderOpensProfileAndBackAsksOnTermination() {
        signIn()
        // Clearing the cached task count means the wait below passes only after the activity has
        // fetched it again.
        MemoryCache.instance.tasksBadgeCount = null
        // The expected badges are the same counts the app shows. For example, three tasks with
        // hasUpdate gives the text "3".
        val tasks = result<Array<SlimTaskModel>> { AppService.instance.getTasks(it) }.count { it.hasUpdate }
        val messages = result<Array<Message>> { CoreAppService.instance.getMessages(true, it) }.count { !it.isRead }
        val applications = result<Array<ApplicationModel>> { CoreAppService.instance.getTenantApplications(it) }.count { !it.isRead }

        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        idleMainUntil { MemoryCache.instance.run { tasksBadgeCount != null && messagesBadgeCount != null && selfserviceBadgeCount != null } }
        val screen = showScreen(activity, "main-home")
        val navController = activity.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.nav_home, navController.currentDestination!!.id)
        // Four tiles, each also checked by its title in the rendered screen.
        assertEquals(4, tiles(activity))
        for (tile in listOf(R.string.tile_messages, R.string.tile_economy, R.string.tile_selfservice, R.string.tile_profile))
            assertTrue(screen.contains(activity.getString(tile)))

        // The toolbar navigation button opens the drawer on the start side.
        clickToolbarNavigation(activity)
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        showScreen(activity, "main-drawer")
        assertTrue(moduleItems.all { menu(activity).findItem(it).isVisible })
        assertEquals(tasks.toString(), badge(activity, R.id.nav_browse_tasks)!!.text.toString())
        assertEquals(messages.toString(), badge(activity, R.id.nav_browse_messages)!!.text.toString())
        assertEquals(applications.toString(), badge(activity, R.id.nav_selfservice)!!.text.toString())

        // Tapping the drawer header goes to the profile destination and closes the drawer.
        activity.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).performClick()
        drawFrames(activity)
        assertEquals(R.id.nav_profile, navController.currentDestination!!.id)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // Back from the profile returns to home.
        activity.onBackPressed()
        idle()
        assertEquals(R.id.nav_home, navController.currentDestination!!.id)

        // On the termination form toolbar Up and back both ask first; only yes leaves it
        navController.navigate(R.id.nav_selfservice_termination)
        idle()
        clickToolbarNavigation(activity)
        // Up shows an AlertDialog with the abort header; dismissing it leaves the form open.
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.termination_abort_header), shadowOf(dialog).title)
        dialog.dismiss()
        activity.onBackPressed()
        // Back shows the same kind of dialog, and the destination stays on the form until its
        // positive button is pressed.
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(R.id.nav_selfservice_termination, navController.currentDestination!!.id)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(R.id.nav_home, navController.currentDestination!!.id)
    }

    @Test
    fun menuAndTilesFollowModuleSettingsAndBadgesComeFromCache() {
        signIn()
        // a name with a trailing space still gives the initials
        UserSession.instance.authenticationResult = UserSession.instance.authenticationResult.copy(fullName = "Anne Jensen ")
        val settings = UserSession.instance.settings
        // Every module flag listed here is off, which leaves the home screen with a single tile.
        UserSession.instance.settings = settings.copy(moduleSettings = settings.moduleSettings.copy(messages = false, documents = false,
            contacts = false, iOpgaveIntegration = false, selfServiceAccess = false, isAnyEconomyModuleEnabled = false))
        // All three counts are cached before the build.
        MemoryCache.instance.run { tasksBadgeCount = 4; messagesBadgeCount = 5; selfserviceBadgeCount = 2 }
        var activity = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        assertTrue(moduleItems.none { menu(activity).findItem(it).isVisible })
        assertEquals(1, tiles(activity))
        assertEquals("AJ", activity.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<TextView>(R.id.header_initials).text.toString())

        // Access alone is not enough: self-service needs an enabled module too
        UserSession.instance.settings = settings.copy(moduleSettings = settings.moduleSettings.copy(isAnySelfServiceModuleEnabled = false))
        activity = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        assertFalse(menu(activity).findItem(R.id.nav_selfservice).isVisible)
        assertEquals(3, tiles(activity))

        // With every count cached nothing is fetched: a new main screen shows the cached counts, and opening the
        // drawer the cached self-service count, none at zero
        clickToolbarNavigation(activity)
        assertEquals(View.VISIBLE, badge(activity, R.id.nav_selfservice)!!.visibility)
        assertEquals("2", badge(activity, R.id.nav_selfservice)!!.text.toString())
        assertEquals(listOf("4", "5"), listOf(R.id.nav_browse_tasks, R.id.nav_browse_messages).map { badge(activity, it)!!.text.toString() })
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        drawFrames(activity)
        // With the cached count at zero, reopening the drawer keeps the badge's space but hides it
        // (INVISIBLE, not GONE).
        MemoryCache.instance.selfserviceBadgeCount = 0
        clickToolbarNavigation(activity)
        assertEquals(View.INVISIBLE, badge(activity, R.id.nav_selfservice)!!.visibility)
    }
}
