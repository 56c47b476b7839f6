package dk.taltatix.beboerapp

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import dk.taltatix.beboerapp.activities.MainActivity
import dk.taltatix.beboerapp.models.FullTaskModel
import dk.taltatix.beboerapp.utils.AppService
import dk.taltatix.beboerapp.utils.MemoryCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 8: a task with its status text and comments; comments are marked read, a new one is sent and shown. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class TaskTest {

    private fun serverTask() = fetch<FullTaskModel> { AppService.instance.getTask(3001, it) }

    private fun openTask(navigateToComments: Boolean): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent()).setup().get()
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_viewtask, bundleOf("taskId" to 3001L, "navigateToComments" to navigateToComments))
        idleMainUntil { activity.findViewById<TextView>(R.id.title)?.text?.isNotEmpty() == true }
        return activity
    }

    @Test
    fun taskShowsStatusAndCommentsMarksThemReadAndSendsANewComment() {
        signIn()
        val task = serverTask()
        MemoryCache.instance.tasksBadgeCount = 1
        val activity = openTask(false)
        showScreen(activity, "task")
        assertEquals(task.title, activity.findViewById<TextView>(R.id.title).text.toString())
        assertEquals(task.title, activity.supportActionBar!!.title)
        assertEquals(task.description, activity.findViewById<TextView>(R.id.description).text.toString())
        // InProgress: "I gang – <assignment>, <status time>"
        assertTrue(activity.findViewById<TextView>(R.id.status).text.startsWith("I gang"))
        val comments = activity.findViewById<LinearLayout>(R.id.comments_layout)
        assertEquals(task.comments.size, comments.childCount)
        assertEquals(task.comments.last().text, comments.getChildAt(comments.childCount - 1).findViewById<TextView>(R.id.comment_text).text.toString())

        // The comments are marked read, so the tasks badge is fetched again
        idleMainUntil { MemoryCache.instance.tasksBadgeCount == null }
        assertEquals(0, serverTask().unreadTenantComments)

        val text = "Det drypper stadig."
        activity.findViewById<EditText>(R.id.comment_field).setText(text)
        activity.findViewById<TextView>(R.id.send_comment_button).performClick()
        idleMainUntil { comments.childCount == task.comments.size + 1 }
        assertEquals(text, comments.getChildAt(task.comments.size).findViewById<TextView>(R.id.comment_text).text.toString())
        assertEquals("", activity.findViewById<EditText>(R.id.comment_field).text.toString())
        assertEquals(text, serverTask().comments.last().text)
    }

    @Test
    @Config(qualifiers = "w360dp-h360dp-xhdpi") // short enough that the task scrolls
    fun navigateToCommentsOpensAtTheComments() {
        signIn()
        val top = openTask(false)
        drawFrames(top)
        assertEquals(0, (top.findViewById<TextView>(R.id.title).parent.parent as ScrollView).scrollY)

        val activity = openTask(true)
        drawFrames(activity)
        val scroll = activity.findViewById<TextView>(R.id.comments_title).parent.parent as ScrollView
        assertEquals(minOf(activity.findViewById<TextView>(R.id.comments_title).top, scroll.getChildAt(0).height - scroll.height), scroll.scrollY)
        assertTrue(scroll.scrollY > 0)
    }
}
