/*
 * Robolectric tests of NemID sign-in and MainActivity's NemID flows against the stub API.
 * answerNemId plays the NemID page: it takes the intent the starting activity launched and builds
 * NemIDActivity from it. Through the "NemIDBridge" JavaScript interface it hands in a Base64 flow
 * carrying LoginActivity.challenge and a PID, then waits for NemIDActivity to finish. Callers then
 * pause and resume, or recreate, the starting activity before checking the outcome. The static
 * LoginActivity.challenge and both flowResponse fields are the state shared between these steps.
 */
package dk.taltatix.beboerapp

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import dk.taltatix.beboerapp.activities.LoginActivity
import dk.taltatix.beboerapp.activities.MainActivity
import dk.taltatix.beboerapp.activities.NemIDActivity
import dk.taltatix.beboerapp.activities.SplashActivity
import dk.taltatix.beboerapp.models.core.auth.AuthenticationResult
import dk.taltatix.beboerapp.ui.login.CprDialogFragment
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.LoginService
import dk.taltatix.beboerapp.utils.NemIdService
import dk.taltatix.beboerapp.utils.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.util.Base64

/** NemID sign-in through NemIDActivity, the CPR consent for an unknown PID, and MainActivity's NemID flows. */
@RunWith(RobolectricTestRunner::class)
class NemIdTest {
    private val pid = "PID:9208-2002-2-123456789"

    @Before
    fun setUp() {
        useStubApi()
        // Robolectric attaches activities to the application's base context, which has no display; on a device an
        // activity's own context has one, and the NemID flows read its size from it
        val base = RuntimeEnvironment.getApplication().baseContext
        // The field and the constant are both reached by reflection on the base context's class,
        // making it report the activity context type.
        ReflectionHelpers.setField(base, "mContextType", ReflectionHelpers.getStaticField<Int>(base.javaClass, "CONTEXT_TYPE_ACTIVITY"))
    }

    private fun started(activity: Activity): Intent {
        // Peeking first waits without consuming; nextStartedActivity then takes that intent off
        // the queue, so each call gets the next start in order.
        idleMainUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity
    }

    /** Plays the NemID page in the NemIDActivity that [from] started: it answers through the bridge with [pid], or [response]. */
    private fun answerNemId(from: Activity, pid: String, response: String? = null): Intent {
        val intent = started(from)
        val nemId = Robolectric.buildActivity(NemIDActivity::class.java, intent).setup().get()
        val webView = nemId.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        // The WebView must have been loaded with loadDataWithBaseURL using the base URL passed in
        // the intent.
        assertEquals(intent.getStringExtra(nemId.getString(R.string.nemid_login_baseurl)), shadowOf(webView).lastLoadDataWithBaseURL.baseUrl)
        // The page carries the current challenge, so it matches the one LoginActivity generated
        // for this attempt.
        val page = "<flow><challenge>${LoginActivity.challenge}</challenge><pid>$pid</pid></flow>"
        (shadowOf(webView).getJavascriptInterface("NemIDBridge") as NemIDActivity)
            .onFlowResponse(response ?: Base64.getEncoder().encodeToString(page.toByteArray()))
        idleMainUntil { nemId.isFinishing }
        return intent
    }

    @Test
    fun nemIdSignInFromLoginAndFromSplash() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = controller.get()
        login.binding.content.nemidButton.performClick()
        val intent = answerNemId(login, pid)
        assertEquals("https://applet.danid.dk", intent.getStringExtra(login.getString(R.string.nemid_login_baseurl)))
        assertTrue(intent.getStringExtra(login.getString(R.string.nemid_login_url))!!.startsWith("https://applet.danid.dk/launcher/lmt/"))
        assertTrue(intent.getStringExtra(login.getString(R.string.nemid_login_parameters))!!.contains("challenge=${LoginActivity.challenge};"))
        assertTrue(intent.getStringExtra(login.getString(R.string.nemid_login_width))!!.toFloat() > 0)
        // Pausing and resuming the login screen is the step after which it starts MainActivity.
        controller.pause().resume()
        assertEquals(MainActivity::class.java.name, started(login).component!!.className)

        // The stored PID signs in from the splash
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, started(splash).component!!.className)
        assertEquals(pid, UserSession.instance.credentials.pId)
        // authDbFiles must be empty by the end of the splash sign-in.
        idleMainUntil { authDbFiles().isEmpty() }

        var error: String? = null
        // Only onError records anything; the test expects it with the "not possible" login text.
        LoginService.instance.loginViaNemId(login, "PID", false, object : CoreApiService.OnResponseListener<AuthenticationResult> {
            override fun onSuccess(result: AuthenticationResult) {}
            override fun onFailed(message: String) {}
            override fun onError(message: String) { error = message }
        })
        assertEquals(login.getString(R.string.login_service_not_possible_login), error)
    }

    @Test
    fun unknownPidAsksForConsentAndCpr() {
        // A random nine-digit suffix gives a PID the stub is unlikely to have linked to a lease.
        val unknown = "PID:9208-2002-2-" + (100000000..999999999).random()
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = controller.get()
        fun consent(cpr: String) {
            login.binding.content.nemidButton.performClick()
            answerNemId(login, unknown)
            controller.pause().resume()
            // The CPR dialog is found by its tag and may not be dismissed without an answer.
            idleMainUntil { (login.supportFragmentManager.findFragmentByTag("cprDialog") as? CprDialogFragment)?.dialog?.isShowing == true }
            val fragment = login.supportFragmentManager.findFragmentByTag("cprDialog") as CprDialogFragment
            assertFalse(fragment.isCancelable)
            val dialog = fragment.dialog as AlertDialog
            // The positive button starts disabled and the test waits for it to become enabled.
            idleMainUntil { dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled }
            assertTrue(texts(dialog.window!!.decorView).contains("Vi kunne ikke finde dig ud fra dit NemID. Indtast dit CPR-nummer, så knytter vi dit NemID til dit lejemål.\n\n" +
                "Jeg accepterer, at mit CPR-nummer bruges til at finde mit lejemål."))
            // The dialog has exactly one input field; single throws otherwise.
            views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText(cpr)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        consent("0101800000")
        // The first CPR number is refused with an error dialog; the second call, with another
        // number, reaches MainActivity.
        idleMainUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && texts(it.window!!.decorView).contains("CPR-nummeret passer ikke til et lejemål.") } == true }
        consent("0101801234")
        assertEquals(MainActivity::class.java.name, started(login).component!!.className)
    }

    @Test
    fun mainActivityNemIdValidatesThePrimaryAndPublishesTheSecondaryPid() {
        signIn()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // Clearing pid1 makes the wait below depend on the new NemID answer.
        main.terminationViewModel.pid1.value = null
        main.startNemIdForPrimaryTenant()
        answerNemId(main, pid)
        controller.pause().resume()
        idleMainUntil { main.terminationViewModel.pid1.value == pid }
        // Both static flow responses are empty afterwards, so a consumed answer is not used again.
        assertEquals("" to "", MainActivity.flowResponse to LoginActivity.flowResponse)

        // the main screen is recreated while NemID is on top
        main.startNemIdForSecondaryTenant()
        answerNemId(main, pid)
        // The recreate happens after NemID answered, and pid2 is read from the new activity's view
        // model.
        controller.recreate()
        idleMainUntil { controller.get().terminationViewModel.pid2.value == pid }
    }

    @Test
    fun nemIdFailuresAndCancelAreShown() {
        val controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val login = controller.get()
        val form = login.binding.content
        // The error text starts empty.
        assertEquals("", form.error.text.toString())
        fun shown(text: Int) = idleMainUntil { form.error.isShown && form.error.text.toString() == login.getString(text) }

        // With the NemID service unreachable, pressing the button shows the unknown error and
        // hides the progress view. The address is then restored for the next steps.
        NemIdService.instance.baseAddress = "http://127.0.0.1:9"
        form.nemidButton.performClick()
        shown(R.string.error_unknown)
        assertEquals(View.GONE, form.progress.visibility)
        NemIdService.instance.baseAddress = apiAddress

        // a page that names no PID: the lookup fails and is not sent again
        controller.pause().resume()
        form.nemidButton.performClick()
        // An empty PID ends in the failed-login error, and the stored flow response is cleared.
        answerNemId(login, "")
        controller.pause().resume()
        shown(R.string.error_failed_login)
        assertEquals("", LoginActivity.flowResponse)

        form.nemidButton.performClick()
        answerNemId(login, pid, Base64.getEncoder().encodeToString("CAN002".toByteArray()))
        controller.pause().resume()
        // The raw response string is shown after the error prefix.
        assertEquals("NemID-fejl: CAN002", form.error.text.toString())
    }

    /**
     * Depth-first, pre-order: a view, then each child's whole subtree in child order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * EditText and Button extend TextView, so their texts are included too.
     */
    private fun texts(view: View) = views(view).filterIsInstance<TextView>().map { it.text.toString() }
}
