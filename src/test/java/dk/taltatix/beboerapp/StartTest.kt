package dk.taltatix.beboerapp

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.TextView
import dk.taltatix.beboerapp.activities.LoginActivity
import dk.taltatix.beboerapp.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

/**
 * The start: SplashActivity launched as the host does, against the stub API. With nothing stored the
 * login screen follows after the splash's 3 s. README's start command runs this test alone; it prints
 * what each screen shows and writes a PNG of it to target/screens.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartTest {
    @Before
    fun setUp() = useStubApi()

    @Test
    fun withNothingStoredSplashOpensTheLoginScreenAfterThreeSeconds() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        showScreen(splash, "1-splash")
        // the stored credentials are read on the IO dispatcher; then the login screen is posted 3 s ahead
        idleMainUntil { shadowOf(Looper.getMainLooper()).nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis() > 2000 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertNull(shadowOf(splash).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val intent = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        showScreen(login, "2-login")
        val content = login.findViewById<View>(R.id.login_container).rootView
        assertEquals(View.VISIBLE, content.findViewById<View>(R.id.username).visibility)
        assertEquals(View.VISIBLE, content.findViewById<View>(R.id.access_code).visibility)
        assertEquals(View.VISIBLE, content.findViewById<View>(R.id.login_button).visibility)
        assertEquals(View.GONE, content.findViewById<View>(R.id.nemid_button).visibility)
        assertEquals("", content.findViewById<TextView>(R.id.username).text.toString())
    }
}
