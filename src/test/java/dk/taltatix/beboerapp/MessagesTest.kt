/*
 * Robolectric tests of the messages list and a single message. openList builds MainActivity, taps
 * the first home tile and checks it reached the messages list, while titles reads the titles in a
 * list's ListAdapter. The first test derives the expected groups from the stub API, opens the
 * newest unread message and checks it becomes read there and in the badge. The second hides the
 * sender through settings, opens a message by id and drives the empty state. Last, it points the
 * service at an unreachable address to see the error text.
 */
package dk.taltatix.beboerapp

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import dk.taltatix.beboerapp.activities.MainActivity
import dk.taltatix.beboerapp.models.core.Message
import dk.taltatix.beboerapp.models.core.settings.MessageSettings
import dk.taltatix.beboerapp.ui.message.BrowseMessagesFragment
import dk.taltatix.beboerapp.ui.message.BrowseMessagesViewModel
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache
import dk.taltatix.beboerapp.utils.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.text.SimpleDateFormat

/** The messages list (unread first, "see all", read below) and a message, which is then marked read. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class MessagesTest {

    /**
     * The adapter is only known as a RecyclerView adapter, so casting it to a ListAdapter of
     * Message is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    private fun titles(activity: MainActivity, list: Int) =
        (activity.findViewById<RecyclerView>(list).adapter as ListAdapter<Message, *>).currentList.map { it.title }

    private fun click(activity: MainActivity, list: Int, position: Int) {
        activity.findViewById<RecyclerView>(list).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Idling after the click lets the navigation or list update it triggers complete before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun openList(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        click(activity, R.id.recycler_view, 0) // the Messages tile
        assertEquals(R.id.nav_browse_messages, activity.findNavController(R.id.nav_host_fragment).currentDestination!!.id)
        return activity
    }

    @Test
    fun listShowsNewestUnreadFirstWithSeeAllAndReadBelowAndOpeningOneMarksItRead() {
        signIn()
        // Read marks live in the stub API, which other tests share
        val (read, unread) = result<Array<Message>> { CoreAppService.instance.getMessages(true, it) }
            .sortedByDescending { it.messageId }.partition { it.isRead }
        val activity = openList()
        idleMainUntil { titles(activity, R.id.list).isNotEmpty() }
        showScreen(activity, "messages")
        // Only the two newest unread messages are shown until "see all" is pressed.
        assertEquals(unread.take(2).map { it.title }, titles(activity, R.id.new_messages_list))
        assertEquals(read.map { it.title }, titles(activity, R.id.list))
        val seeAll = activity.findViewById<TextView>(R.id.view_all_messages)
        // With three unread messages the link is visible; with two or fewer it is gone.
        assertEquals(if (unread.size > 2) View.VISIBLE else View.GONE, seeAll.visibility)
        if (unread.size > 2) {
            seeAll.performClick()
            idleMainUntil { titles(activity, R.id.new_messages_list).size == unread.size }
            assertEquals(activity.getString(R.string.see_less_messages), seeAll.text.toString())
        }

        val message = unread.first()
        // An arbitrary nonzero count, so the wait for null below shows that opening the message
        // cleared it.
        MemoryCache.instance.messagesBadgeCount = 99
        // The list fragment is taken before navigating, so its binding can still be inspected once
        // it is on the back stack.
        val list = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
        click(activity, R.id.new_messages_list, 0)
        showScreen(activity, "message")
        // The list, kept below, lets go of its views
        assertNull(BrowseMessagesFragment::class.java.getDeclaredField("_binding").apply { isAccessible = true }.get(list))
        assertEquals(listOf(message.senderName, message.title, message.text), listOf(R.id.sender, R.id.title, R.id.description).map { activity.text(it) })
        // The date text holds the timestamp as day-month-two-digit-year, the literal "kl." and
        // 24-hour time.
        assertTrue(activity.text(R.id.date).contains(SimpleDateFormat("dd-MM-yy 'kl.' HH:mm").format(message.timestamp)))
        idleMainUntil { MemoryCache.instance.messagesBadgeCount == null }
        assertTrue(result<Array<Message>> { CoreAppService.instance.getMessages(true, it) }.first { it.messageId == message.messageId }.isRead)

        // Back in the list it is read; the drawer fetches the messages badge again
        activity.onBackPressed()
        idleMainUntil { titles(activity, R.id.list).contains(message.title) }
        assertFalse(titles(activity, R.id.new_messages_list).contains(message.title))
        clickToolbarNavigation(activity)
        idleMainUntil { MemoryCache.instance.messagesBadgeCount != null }
        // The refetched badge counts one unread message fewer than before.
        assertEquals(unread.size - 1, MemoryCache.instance.messagesBadgeCount)
    }

    @Test
    fun senderFollowsSettingsAndEmptyAndFailedListsSaySo() {
        signIn()
        val settings = UserSession.instance.settings
        // MessageSettings(false) is expected to leave the sender text empty.
        UserSession.instance.settings = settings.copy(messageSettings = MessageSettings(false))
        var activity = openList()
        idleMainUntil { titles(activity, R.id.list).isNotEmpty() }
        val first = titles(activity, R.id.list).first()
        click(activity, R.id.list, 0)
        assertEquals(first to "", activity.text(R.id.title) to activity.text(R.id.sender))

        // Opened by id, as from a notification, it is fetched and the fetching ends
        val model = ViewModelProvider(activity)[BrowseMessagesViewModel::class.java]
        // The id comes from the message just opened. Clearing the model's value makes the wait
        // below depend on the fetch by id.
        val id = model.message.value!!.messageId
        model.message.value = null
        // The id is passed as a string argument, as the destination receives it.
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_view_message, bundleOf("messageId" to "$id"))
        idleMainUntil { model.message.value != null && model.isRefreshing.value == false }
        assertEquals(first to false, activity.text(R.id.title) to model.fetchingMessage.value)
        // The first back leaves the message opened by id; the next one leaves the first message
        // and returns to the list.
        activity.onBackPressed()

        // No messages at all: the empty state, no unread group
        activity.onBackPressed()
        // Sorting an empty list drives the screen straight into its empty state without a server
        // call.
        ViewModelProvider(activity)[BrowseMessagesViewModel::class.java].sortMessages(mutableListOf())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_state).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.widget).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.old_messages).visibility)

        // A failed call shows its text
        CoreAppService.instance.baseAddress = "http://127.0.0.1:9"
        activity = openList()
        idleMainUntil { activity.findViewById<View>(R.id.empty_state).visibility == View.VISIBLE }
        // The failure text shown includes the exception's class name.
        assertTrue(activity.text(R.id.empty_state).contains("ConnectException"))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.progress_bar).visibility)
    }
}
