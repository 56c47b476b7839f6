package dk.taltatix.beboerapp

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import dk.taltatix.beboerapp.activities.MainActivity
import dk.taltatix.beboerapp.models.ApplicationModel
import dk.taltatix.beboerapp.models.SlimTaskModel
import dk.taltatix.beboerapp.models.core.Message
import dk.taltatix.beboerapp.utils.ApiService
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

    /** What the stub API answers now (other tests change read marks), fetched through the app's services. */
    private fun <T> fetch(call: (ApiService.OnResponseListener<T>) -> Unit): T {
        var out: Any? = null
        call(object : ApiService.OnResponseListener<T> {
            override fun onSuccess(result: T) { out = result }
            override fun onFailed(message: String) { out = AssertionError(message) }
            override fun onError(message: String) { out = AssertionError(message) }
        })
        idleMainUntil { out != null }
        @Suppress("UNCHECKED_CAST")
        return (out as? AssertionError)?.let { throw it } ?: out as T
    }

    private fun badge(activity: MainActivity, item: Int): TextView {
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        return (menu.findItem(item).actionView as LinearLayout).getChildAt(0) as TextView
    }

    private fun clickToolbarNavigation(activity: MainActivity) {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        settleDrawer(activity)
    }

    /** The drawer slides while it is drawn (computeScroll), which Robolectric's window doesn't do by itself. */
    private fun settleDrawer(activity: MainActivity) {
        val root = activity.window.decorView
        val canvas = Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888))
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            root.draw(canvas)
        }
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
        settleDrawer(activity)
        assertEquals(R.id.nav_profile, navController.currentDestination!!.id)
        assertFalse(drawer.isDrawerOpen(activity.findViewById<View>(R.id.nav_view)))
    }
}
