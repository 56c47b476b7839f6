/*
 * Drives push messages through MessagingService and launch intents through SplashActivity and
 * MainActivity under Robolectric. It checks which messages post a notification and which screen
 * each action type opens. The first test feeds three data maps to onMessageReceived and reads the
 * posted notifications back from the shadow NotificationManager. The second test follows the
 * splash's started intent into MainActivity and then re-delivers intents with newIntent, so each
 * step's navigation state builds on the one before it.
 */
package dk.taltatix.beboerapp

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.navigation.findNavController
import com.google.firebase.messaging.RemoteMessage
import dk.taltatix.beboerapp.activities.MainActivity
import dk.taltatix.beboerapp.activities.SplashActivity
import dk.taltatix.beboerapp.helpers.MessagingService
import dk.taltatix.beboerapp.models.DocumentModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Push messages become notifications; their action opens the task, comments, message or document. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class NotificationTest {

    /**
     * Builds the two extras that carry an action; a notification's tap intent is checked for the
     * same keys, and splash and main read them as an action type plus one string argument.
     */
    private fun intent(type: String, argument: String) =
        Intent().putExtra("actionType", type).putExtra("actionArgument", argument)

    @Test
    fun pushMessageBecomesANotificationWhoseTapCarriesTheAction() {
        val service = Robolectric.buildService(MessagingService::class.java).create().get()
        // Wraps onMessageReceived so each call delivers one RemoteMessage whose data map is built
        // from the given pairs; the builder needs a destination address.
        fun receive(vararg data: Pair<String, String>) =
            service.onMessageReceived(RemoteMessage.Builder("tenant@fcm.googleapis.com").setData(mapOf(*data)).build())

        // ReferenceKey is a semicolon-separated list of key=value pairs; only the Action entry
        // reaches the tap intent, split at the colon into type Comment and argument 3001.
        receive("NotificationId" to "7", "title" to "Ny kommentar", "body" to "Vicevært har svaret",
            "ReferenceKey" to "Tag=x;CreatedBy=Lars Vicevært;Action=Comment:3001")
        // A message flagged Silent and one whose Action has no argument after the type must both
        // post nothing, so exactly one notification is expected below.
        receive("NotificationId" to "8", "Silent" to "true", "ReferenceKey" to "Action=Task:3001")
        receive("NotificationId" to "9", "ReferenceKey" to "Action=Task")

        val posted = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, posted.size)
        val notification = posted[0]
        assertEquals("defaultNotificationChannel", notification.channelId)
        assertEquals("Ny kommentar", shadowOf(notification).contentTitle)
        assertEquals("Vicevært har svaret", shadowOf(notification).contentText)
        // The tap opens the splash rather than MainActivity; the splash forwards the extras, as
        // the second test shows.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component!!.className)
        assertEquals("Comment", tap.getStringExtra("actionType"))
        assertEquals("3001", tap.getStringExtra("actionArgument"))
    }

    @Test
    fun splashPassesTheActionOnAndEachActionTypeOpensItsScreen() {
        // Signing in with remember set lets the splash go on to MainActivity, which the next
        // assertions depend on.
        signIn(remember = true)
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent("Task", "3001")).setup().get()
        idleMainUntil { shadowOf(splash).peekNextStartedActivity() != null }
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // MainActivity is built with the very intent the splash produced, so the Task extras must
        // survive the hand-off.
        val controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        val activity = controller.get()
        val navController = activity.findNavController(R.id.nav_host_fragment)
        // Re-delivers an intent to the running activity, as a second notification tap would, and
        // drains the main looper so navigation has happened before the asserts.
        fun open(intent: Intent) {
            controller.newIntent(intent)
            shadowOf(Looper.getMainLooper()).idle()
        }
        fun args() = navController.currentBackStackEntry!!.arguments!!
        assertEquals(R.id.nav_viewtask, navController.currentDestination!!.id)
        // Task and Comment share the task screen; only navigateToComments differs, false here and
        // true for Comment.
        assertEquals(3001L to false, args().getLong("taskId") to args().getBoolean("navigateToComments"))

        open(intent("Comment", "3001"))
        assertEquals(R.id.nav_viewtask, navController.currentDestination!!.id)
        assertEquals(3001L to true, args().getLong("taskId") to args().getBoolean("navigateToComments"))

        // The message named by id is fetched and shown, its title in the action bar
        open(intent("Announcement", "102"))
        assertEquals(R.id.nav_view_message, navController.currentDestination!!.id)
        idleMainUntil { activity.supportActionBar!!.title == "Trappevask" }
        assertEquals("Trappevask flyttes til onsdag.", activity.text(R.id.description))

        for (type in listOf("Document", "Selfservice")) {
            // Going back to home before each document keeps the new document screen from stacking
            // on the last one, so the destination and arguments read are the fresh ones.
            navController.popBackStack(R.id.nav_home, false)
            // The argument has three comma-separated parts, read in order as document type, key
            // and id; both Document and Selfservice map to the same screen.
            open(intent(type, "afdeling,12-3,6002"))
            assertEquals(R.id.nav_view_document, navController.currentDestination!!.id)
            val model = args().getSerializable("model") as DocumentModel
            assertEquals(listOf("afdeling", "12-3", "6002"), listOf(model.documentType, model.documentKey, model.documentId.toString()))
            // its content is shown before the next one replaces it
            idleMainUntil { listOf(R.id.economy_content, R.id.pdf_view, R.id.empty).any { activity.findViewById<View>(it)?.visibility == View.VISIBLE } }
        }

        navController.popBackStack(R.id.nav_home, false)
        // An unknown type leaves the app on home and only logs the type under the MainActivity
        // tag.
        open(intent("Birthday", "1"))
        assertEquals(R.id.nav_home, navController.currentDestination!!.id)
        assertTrue(ShadowLog.getLogsForTag("MainActivity").any { it.msg.contains("actionType: Birthday") })

        // The startFragment extra names a destination id directly, with no action type.
        open(Intent().putExtra(MainActivity.startFragment, R.id.nav_profile))
        assertEquals(R.id.nav_profile, navController.currentDestination!!.id)
    }
}
