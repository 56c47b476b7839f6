/*
 * Signs in against the test API, fetches task 3001 through AppService to learn what the screen
 * should show, then opens MainActivity's view-task destination asking it to jump to the comments.
 * It checks the scroll position, titles, status and comment rows. It then waits for the comments
 * to be marked read and sends a new comment, checking both the screen and the server. Last, it
 * drives ViewTaskViewModel directly against a local server to see how a false answer to marking
 * read is handled.
 */
package dk.taltatix.beboerapp

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import dk.taltatix.beboerapp.activities.MainActivity
import dk.taltatix.beboerapp.models.FullTaskModel
import dk.taltatix.beboerapp.ui.tasks.viewtask.ViewTaskViewModel
import dk.taltatix.beboerapp.utils.AppService
import dk.taltatix.beboerapp.utils.MemoryCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.util.concurrent.atomic.AtomicInteger

/** A task with its status text and comments; comments are marked read, a new one is sent and shown. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaskTest {

    /**
     * Each call fetches the task again, so it gives expected values before the screen opens and
     * the server's state after each action; result fails the test if the call does not succeed.
     */
    private fun serverTask() = result<FullTaskModel> { AppService.instance.getTask(3001, it) }

    @Test
    @Config(qualifiers = "w360dp-h360dp-xhdpi") // short enough that the task scrolls
    fun taskOpensAtItsCommentsShowsStatusMarksCommentsReadAndSendsANewComment() {
        signIn()
        val task = serverTask()
        // A non-null count here lets the later wait for null prove that marking the comments read
        // cleared the badge.
        MemoryCache.instance.tasksBadgeCount = 1
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_viewtask, bundleOf("taskId" to 3001L, "navigateToComments" to true))
        // The title fills only once the task request has answered back on the main looper.
        idleMainUntil { activity.findViewById<TextView>(R.id.title)?.text?.isNotEmpty() == true }
        // The jump to the comments is a smooth scroll, which moves only while frames are drawn.
        drawFrames(activity)
        showScreen(activity, "task")
        val commentsTitle = activity.findViewById<TextView>(R.id.comments_title)
        // The cast assumes the title sits in the ScrollView's only child, so its top is in that
        // child's coordinates.
        val scroll = commentsTitle.parent.parent as ScrollView
        assertTrue(scroll.scrollY > 0)
        // The expected scroll is the title's top, capped at the furthest the view can scroll: with
        // the title at 900 px, content 1200 px and a 720 px viewport, the cap is 480, so scrollY
        // must be 480.
        assertEquals(minOf(commentsTitle.top, scroll.getChildAt(0).height - scroll.height), scroll.scrollY)
        assertEquals(listOf(task.title, task.title, task.description),
            listOf(activity.text(R.id.title), activity.supportActionBar!!.title, activity.text(R.id.description)))
        // InProgress: "I gang – <assignment>, <status time>"
        assertTrue(activity.text(R.id.status).startsWith("I gang"))
        val comments = activity.findViewById<LinearLayout>(R.id.comments_layout)
        // One row per comment, in server order.
        assertEquals(task.comments.size, comments.childCount)
        assertEquals(task.comments.last().text, comments.getChildAt(comments.childCount - 1).findViewById<TextView>(R.id.comment_text).text.toString())

        // The comments are marked read, so the tasks badge is fetched again
        idleMainUntil { MemoryCache.instance.tasksBadgeCount == null }
        assertEquals(0, serverTask().unreadTenantComments)

        val text = "Det drypper stadig."
        activity.findViewById<EditText>(R.id.comment_field).setText(text)
        activity.findViewById<View>(R.id.send_comment_button).performClick()
        // The new row appears only after the send call answers.
        idleMainUntil { comments.childCount == task.comments.size + 1 }
        assertEquals(text, comments.getChildAt(task.comments.size).findViewById<TextView>(R.id.comment_text).text.toString())
        assertEquals("", activity.text(R.id.comment_field))
        assertEquals(text, serverTask().comments.last().text)

        // A server that answers false leaves the comments unread and the badge as it was; the next time they are marked again
        val model = ViewTaskViewModel().apply { this.task.value = serverTask().copy(unreadTenantComments = 2) }
        val calls = AtomicInteger()
        // The first request gets "false" (1 > 1 fails) and every later one gets "true".
        val server = answeringServer { (calls.incrementAndGet() > 1).toString() }
        // Only AppService is redirected; later AppService calls in this test all go to this
        // server.
        AppService.instance.baseAddress = "http://127.0.0.1:${server.address.port}"
        MemoryCache.instance.tasksBadgeCount = 1
        model.markCommentsAsRead()
        // Waiting for the client's running calls to drop to zero means the answer has also been
        // handled, not just received.
        idleMainUntil { calls.get() == 1 && AppService.instance.client.dispatcher.runningCallsCount() == 0 }
        // After "false" the unread count stays 2 and the badge stays 1.
        assertEquals(2 to 1, model.task.value!!.unreadTenantComments to MemoryCache.instance.tasksBadgeCount)
        model.markCommentsAsRead()
        idleMainUntil { calls.get() == 2 && AppService.instance.client.dispatcher.runningCallsCount() == 0 }
        // After "true" both are cleared.
        assertEquals(0 to null, model.task.value!!.unreadTenantComments to MemoryCache.instance.tasksBadgeCount)
        server.stop(0)
    }
}
