/*
 * Tests sign-in under Robolectric: the splash with nothing stored, with refused credentials and
 * with credentials only in the Room auth table; the login form with empty, wrong and right access
 * codes; the biometric setup dialog, logout from the profile, and biometric sign-in. Helpers read
 * the app's user-data preferences for the stored push registration id and reach into the stub API
 * by reflection to read its registrations, so a test can see what the app sent. Activities are
 * built one by one and chained by taking each one's next started intent, while UserSession and
 * MemoryCache carry state between the steps of a test.
 */
package dk.taltatix.beboerapp

import android.content.Context
import android.content.DialogInterface
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import androidx.room.Room
import com.google.android.material.navigation.NavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import dk.taltatix.beboerapp.activities.LoginActivity
import dk.taltatix.beboerapp.activities.MainActivity
import dk.taltatix.beboerapp.activities.SplashActivity
import dk.taltatix.beboerapp.models.core.auth.AuthenticationResult
import dk.taltatix.beboerapp.persistence.AuthDatabase
import dk.taltatix.beboerapp.persistence.entities.AuthEntity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import java.time.Duration

/** Sign-in from the splash, with username and access code, with biometrics; and logout. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    /**
     * Getters rather than stored values, so each read sees the current application and
     * preferences.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val userData get() = app.getSharedPreferences(app.getString(R.string.key_userdata), Context.MODE_PRIVATE)
    /**
     * Empty when no registration id is stored, which is how the tests tell that none exists yet or
     * that logout removed it.
     */
    private val hubId get() = userData.getString(app.getString(R.string.key_notification_hub_registration_id), "")!!

    /** The running stub API; it answers no request while it is locked. */
    private val stub get() = api.StubApi::class.java.getDeclaredField("current").apply { isAccessible = true }.get(null)

    /** The stub API's push registrations by id, read from its state. */
    private fun stubHubs(): JsonObject {
        // Reads the stub's private db object by reflection; the deep copy is taken under the
        // stub's monitor, so the test reads a snapshot that the stub's threads do not change
        // underneath it.
        val api = stub
        val db = api.javaClass.getDeclaredField("db").apply { isAccessible = true }.get(api) as JsonObject
        return synchronized(api) { db.getAsJsonObject("hubRegistrations").deepCopy() }
    }

    private fun startedFrom(activity: android.app.Activity): String {
        // Waits for the activity to start another one, then takes that intent, so a second call
        // sees the next start or none.
        idleMainUntil { shadowOf(activity).peekNextStartedActivity() != null }
        return shadowOf(activity).nextStartedActivity.component!!.className
    }

    @Test
    fun storedCredentialsSignInFromSplashOrFailToTheLoginScreen() {
        useStubApi()
        // Nothing stored: leaving the splash and coming back within the delay still opens the login screen once
        val looper = shadowOf(Looper.getMainLooper())
        // Milliseconds until the main looper's next scheduled task, used to see the splash's
        // delayed navigation being scheduled.
        fun due() = looper.nextScheduledTaskTime.toMillis() - SystemClock.uptimeMillis()
        val left = Robolectric.buildActivity(SplashActivity::class.java).setup()
        idleMainUntil { due() > 2000 }
        looper.idleFor(Duration.ofSeconds(1))
        // After one second of the delay has passed, pause, stop, restart and resume must leave a
        // task more than 2.5 s away, so the delay starts over; once it runs, exactly one login
        // start is recorded.
        left.pause().stop().restart().resume()
        idleMainUntil { due() > 2500 }
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(LoginActivity::class.java.name, startedFrom(left.get()))
        assertNull(shadowOf(left.get()).peekNextStartedActivity())

        // Logged in with a wrong access code: the stub refuses, the splash shows the failure text
        // and starts nothing until three seconds have passed, then opens the login screen.
        UserSession.instance.loggedInState = true
        UserSession.instance.setCredentials(USERNAME, "000000", "", false, "", "Anne Jensen")
        val refused = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val info = refused.findViewById<TextView>(R.id.info)
        idleMainUntil { info.text.toString() == app.getString(R.string.error_failed_login) }
        assertNull(shadowOf(refused).peekNextStartedActivity())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(LoginActivity::class.java.name, startedFrom(refused))

        // A pre-v2 install kept its credentials only in the Room table: they move to the preferences and sign in
        UserSession.instance.setCredentials("", "", "", false, "", "")
        // Writes the row straight into the auth_db Room database and closes it, so the splash
        // opens its own connection.
        Room.databaseBuilder(app, AuthDatabase::class.java, "auth_db").allowMainThreadQueries().build().apply {
            authenticationResultDao().insert(AuthEntity(USERNAME, "", ACCESS_CODE, "", true, AuthenticationResult("", "", 0, "Anne Jensen", "", "", true)))
            close()
        }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, startedFrom(splash))
        // The welcome text uses only the first word of the stored name.
        assertEquals("Velkommen tilbage, Anne", splash.findViewById<TextView>(R.id.info).text.toString())
        // The access code is now in the session credentials, showing the Room values were moved to
        // the preferences.
        assertEquals(ACCESS_CODE, UserSession.instance.credentials.accessCode)
        // and each use of the database closed it again
        idleMainUntil { authDbFiles().isEmpty() }
    }

    @Test
    fun signInWithUsernameAndAccessCode() {
        useStubApi()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val form = login.binding.content
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(View.GONE, View.GONE), listOf(form.helpButton.visibility, form.infoButton.visibility))
        form.loginButton.performClick()
        // Empty fields give the missing-credentials error.
        assertEquals(login.getString(R.string.missing_credentials), form.error.text.toString())

        form.username.setText(USERNAME)
        form.accessCode.setText("000000")
        // The refusal arrives on OkHttp's thread after the form was laid out; the form changes on the main thread
        val calls = CoreAppService.instance.client.dispatcher
        // While the lock is held the stub cannot answer, so the request stays in flight and the
        // form has been laid out in its busy state before the refusal comes.
        synchronized(stub) {
            form.loginButton.performClick()
            idleMainUntil { calls.runningCallsCount() > 0 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        // Sleeps rather than idling, because the reply is handled on OkHttp's thread; the main
        // looper is idled only after that has finished.
        while (calls.runningCallsCount() > 0) Thread.sleep(10)
        // While the refusal is handed over to the main thread, the normal login layout stays
        // hidden.
        assertEquals(View.GONE, form.normalloginLayout.visibility)
        idleMainUntil { form.error.text.toString() == "Forkert brugernavn eller adgangskode" }
        assertTrue(form.error.isShown)
        // The error is shown only for a while; after three seconds it is gone and the form is
        // back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.GONE, form.error.visibility)
        assertEquals(View.VISIBLE, form.loginContainer.visibility)
        assertEquals(View.VISIBLE, form.normalloginLayout.visibility)
        // Enter in an empty access code field asks for it, as the button does
        form.accessCode.setText("")
        form.accessCode.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        assertEquals(login.getString(R.string.missing_credentials), form.error.text.toString())

        form.accessCode.setText(ACCESS_CODE)
        // rememberMe makes the credentials stored, which the later checks on Room, preferences and
        // a new login screen rely on.
        form.rememberMe.isChecked = true
        form.loginButton.performClick()
        idleMainUntil { shadowOf(login).peekNextStartedActivity() != null }
        // MainActivity is built from the intent the login screen started, so it begins with what
        // login put in it.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("Anne Jensen", header.findViewById<TextView>(R.id.header_title).text.toString())
        assertEquals("Lejer 12-3-45-6 (Slotsvej 12, 2. tv)", header.findViewById<TextView>(R.id.header_subtitle).text.toString())
        assertEquals("AJ", header.findViewById<TextView>(R.id.header_initials).text.toString())
        assertEquals("Mit lejemål", UserSession.instance.settings.myLeaseSettings!!.title)

        // The hub registration is created with the installation's token, and a later sign-in updates it
        idleMainUntil { hubId.isNotEmpty() }
        val created = stubHubs().getAsJsonObject(hubId)
        // The registration's device token must be the token of the current FirebaseInstanceId.
        assertEquals(FirebaseInstanceId.getInstance().instanceId.result.token, created.get("deviceToken").asString)
        val first = hubId
        // A second sign-in keeps the same id in the preferences while the stub's entry for it is
        // written again.
        signIn(remember = true)
        idleMainUntil { stubHubs().get(first) !== created && stubHubs().get(first) != null }
        assertEquals(first, hubId)

        // Remembered: the access code stored encrypted only, not in Room, and the next login screen is filled in
        val row = Room.databaseBuilder(app, AuthDatabase::class.java, "auth_db").allowMainThreadQueries().build().authenticationResultDao().load()!!
        assertEquals(USERNAME to "", row.username to row.accessCode)
        assertEquals(USERNAME, UserSession.instance.credentials.username)
        // A fresh login screen is filled in from the stored credentials.
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get().binding.content
        assertEquals(USERNAME, again.username.text.toString())
        assertEquals(ACCESS_CODE, again.accessCode.text.toString())
    }

    @Test
    fun biometricSetupLogoutAndBiometricSignIn() {
        signIn()
        // as LoginActivity stores them after its sign-in
        UserSession.instance.setCredentials(USERNAME, ACCESS_CODE, "", false, "", "Anne Jensen")
        // Clears the static flag by reflection so this new MainActivity shows the setup dialog
        // even after an earlier test has run.
        MainActivity::class.java.getDeclaredField("hasAskedForBiometricSetup").apply { isAccessible = true }.setBoolean(null, false)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val setup = (main.supportFragmentManager.findFragmentByTag("LoginBiometricSetupDialog") as DialogFragment).dialog as AlertDialog
        val buttons = listOf(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE)
        // The expected labels follow the order positive, neutral, negative.
        assertEquals(listOf("Nu", "Senere", "Aldrig"), buttons.map { setup.getButton(it).text.toString() })
        setup.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Accepting turns biometric login on and also sets rememberMe.
        assertTrue(UserSession.instance.getBiometricState())
        assertTrue(UserSession.instance.credentials.rememberMe)

        // Nothing enrolled: "Nu" opens the enrolment screen, and coming back enrolled turns biometric login on
        UserSession.instance.setBiometricState(false)
        UserSession.instance.setCredentials(USERNAME, ACCESS_CODE, "", false, "", "Anne Jensen")
        MainActivity::class.java.getDeclaredField("hasAskedForBiometricSetup").apply { isAccessible = true }.setBoolean(null, false)
        val biometrics = Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java))
        // With no biometrics enrolled, accepting opens the enrolment settings instead of turning
        // the state on.
        biometrics.setAuthenticatorType(BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED)
        val enrolling = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        ((enrolling.get().supportFragmentManager.findFragmentByTag("LoginBiometricSetupDialog") as DialogFragment).dialog as AlertDialog)
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Settings.ACTION_FINGERPRINT_ENROLL, shadowOf(enrolling.get()).nextStartedActivity.action)
        assertFalse(UserSession.instance.getBiometricState())
        // Authenticator type 0 makes biometrics usable; pause and resume let the activity check
        // again and turn biometric login on.
        biometrics.setAuthenticatorType(0)
        enrolling.pause().resume()
        assertTrue(UserSession.instance.getBiometricState())
        assertTrue(UserSession.instance.credentials.rememberMe)

        // Logout from the profile
        idleMainUntil { hubId.isNotEmpty() }
        val registration = hubId
        // Clearing the cached tenant makes the wait below prove that the profile loaded it again.
        MemoryCache.instance.tenant = null
        main.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_profile)
        idleMainUntil { MemoryCache.instance.tenant != null }
        // Logout clears the logged-in flag, the cached tenant and the stored hub id at once;
        // removing the stub's registration and starting the next activity follow later, hence the
        // waits.
        main.findViewById<View>(R.id.logout_button).performClick()
        assertFalse(UserSession.instance.loggedInState)
        assertNull(MemoryCache.instance.tenant)
        assertEquals("", hubId)
        idleMainUntil { !stubHubs().has(registration) }
        idleMainUntil { shadowOf(main).peekNextStartedActivity() != null }

        // The login screen after logout shows the biometrics button but opens no prompt by itself
        ShadowBiometricPrompt.reset()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, login.binding.content.biometricsButton.visibility)
        assertNull(ShadowBiometricPrompt.getCurrentPrompt())
        login.binding.content.biometricsButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A successful prompt signs in and starts MainActivity.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        assertEquals(MainActivity::class.java.name, startedFrom(login))
    }
}
