package dk.taltatix.beboerapp

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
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
import java.time.Duration

/** Job 5: MainActivity after sign-in, its home tiles, drawer, badges and back handling. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MainTest {

    private fun badge(activity: MainActivity, item: Int): TextView {
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        return (menu.findItem(item).actionView as LinearLayout).getChildAt(0) as TextView
    }

    @Test
    fun afterSignInHomeShowsTilesDrawerBadgesAndHeaderOpensProfile() {
        signIn()
        MemoryCache.instance.tasksBadgeCount = null
        val tasks = fetch<Array<SlimTaskModel>> { AppService.instance.getTasks(it) }.count { it.hasUpdate }
        val messages = fetch<Array<Message>> { CoreAppService.instance.getMessages(true, it) }.count { !it.isRead }
        val applications = fetch<Array<ApplicationModel>> { CoreAppService.instance.getTenantApplications(it) }.count { !it.isRead }

        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        idleMainUntil { MemoryCache.instance.tasksBadgeCount != null && MemoryCache.instance.messagesBadgeCount != null && MemoryCache.instance.selfserviceBadgeCount != null }
        val screen = showScreen(activity, "main-home")
        val navController = activity.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.nav_home, navController.currentDestination!!.id)
        val tiles = activity.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(4, tiles.adapter!!.itemCount)
        for (tile in listOf(R.string.tile_messages, R.string.tile_economy, R.string.tile_selfservice, R.string.tile_profile))
            assertTrue(screen.contains(activity.getString(tile)))

        clickToolbarNavigation(activity)
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        assertTrue(drawer.isDrawerOpen(activity.findViewById<View>(R.id.nav_view)))
        showScreen(activity, "main-drawer")
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        for (item in listOf(R.id.nav_browse_messages, R.id.nav_documents, R.id.nav_browse_contact_groups, R.id.nav_create_task,
                R.id.nav_browse_tasks, R.id.nav_selfservice, R.id.nav_economy))
            assertTrue(menu.findItem(item).isVisible)
        assertEquals(tasks.toString(), badge(activity, R.id.nav_browse_tasks).text.toString())
        assertEquals(messages.toString(), badge(activity, R.id.nav_browse_messages).text.toString())
        assertEquals(applications.toString(), badge(activity, R.id.nav_selfservice).text.toString())
        assertEquals(if (messages > 0) View.VISIBLE else View.INVISIBLE, badge(activity, R.id.nav_browse_messages).visibility)

        activity.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).performClick()
        drawFrames(activity)
        assertEquals(R.id.nav_profile, navController.currentDestination!!.id)
        assertFalse(drawer.isDrawerOpen(activity.findViewById<View>(R.id.nav_view)))
    }

    @Test
    fun menuAndTilesFollowModuleSettingsAndDrawerTakesSelfServiceBadgeFromCache() {
        signIn()
        val settings = UserSession.instance.settings
        UserSession.instance.settings = settings.copy(moduleSettings = settings.moduleSettings.copy(messages = false, documents = false,
            contacts = false, iOpgaveIntegration = false, selfServiceAccess = false, isAnyEconomyModuleEnabled = false))
        MemoryCache.instance.tasksBadgeCount = 0
        MemoryCache.instance.messagesBadgeCount = 0
        MemoryCache.instance.selfserviceBadgeCount = 0
        var activity = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        for (item in listOf(R.id.nav_browse_messages, R.id.nav_documents, R.id.nav_browse_contact_groups, R.id.nav_create_task,
                R.id.nav_browse_tasks, R.id.nav_selfservice, R.id.nav_economy))
            assertFalse(menu.findItem(item).isVisible)
        assertTrue(menu.findItem(R.id.nav_profile).isVisible)
        assertEquals(1, activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)

        // Access alone is not enough: self-service needs an enabled module too
        UserSession.instance.settings = settings.copy(moduleSettings = settings.moduleSettings.copy(isAnySelfServiceModuleEnabled = false))
        activity = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        assertFalse(activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_selfservice).isVisible)
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)

        // With every count cached nothing is fetched; opening the drawer shows the cached self-service count
        UserSession.instance.settings = settings
        activity = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        MemoryCache.instance.selfserviceBadgeCount = 2
        clickToolbarNavigation(activity)
        assertEquals("2", badge(activity, R.id.nav_selfservice).text.toString())
        assertEquals(View.VISIBLE, badge(activity, R.id.nav_selfservice).visibility)
        assertEquals(0, (activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_browse_messages).actionView as LinearLayout).childCount)
        activity.findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        drawFrames(activity)
        MemoryCache.instance.selfserviceBadgeCount = 0
        clickToolbarNavigation(activity)
        assertEquals(View.INVISIBLE, badge(activity, R.id.nav_selfservice).visibility)
    }

    @Test
    fun backOnTheTerminationFormAsksFirstElsewhereGoesBack() {
        signIn()
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        navController.navigate(R.id.nav_selfservice_termination)
        shadowOf(Looper.getMainLooper()).idle()

        // toolbar Up and back both ask; only yes leaves the form
        clickToolbarNavigation(activity)
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(activity.getString(R.string.termination_abort_header), shadowOf(dialog).title)
        dialog.dismiss()
        assertEquals(R.id.nav_selfservice_termination, navController.currentDestination!!.id)
        activity.onBackPressed()
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.nav_home, navController.currentDestination!!.id)

        navController.navigate(R.id.nav_profile)
        shadowOf(Looper.getMainLooper()).idle()
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.nav_home, navController.currentDestination!!.id)
    }
}
