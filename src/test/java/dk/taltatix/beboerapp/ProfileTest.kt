/*
 * Exercises the profile screen reached from the drawer header, and the my-lease screen under it,
 * with a signed-in session answered by the stub API. openProfile builds a new MainActivity each
 * time and keeps its controller in a field, so a test can recreate that same activity; consent
 * drives the update button and its confirmation dialog. The first test edits contact fields and
 * changes the stored tenant, then writes the original values back in a finally block so later
 * tests start from them. The second test checks lease, co-tenant and sub-lease rendering, then
 * alters session settings and view-model state to reach the empty cases.
 */
package dk.taltatix.beboerapp

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.navigation.NavigationView
import dk.taltatix.beboerapp.activities.MainActivity
import dk.taltatix.beboerapp.models.core.settings.MyLeaseSettings
import dk.taltatix.beboerapp.ui.profile.mylease.MyLeaseFragment
import dk.taltatix.beboerapp.ui.profile.mylease.MyLeaseViewModel
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.UserSession
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** Profile (from the drawer header) and my lease, against the stub API. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Holds the controller of the activity last built by openProfile, so recreate acts on the
     * screen the test is looking at.
     */
    private lateinit var controller: ActivityController<MainActivity>

    private fun openProfile(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        // The drawer header's click opens the profile; the wait ends once the profile fields are
        // visible after loading.
        main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).performClick()
        idleMainUntil { main.findViewById<View>(R.id.profilefields)?.visibility == View.VISIBLE }
        return main
    }

    /**
     * Reads a TextView's text as a plain String so lists of fields compare with assertEquals.
     */
    private fun MainActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Clicks update and answers the consent dialog with [button]. */
    private fun MainActivity.consent(button: Int) {
        findViewById<View>(R.id.update_button).performClick()
        // Idling after the update click lets the dialog appear before it is read; idling after the
        // answer lets its handler run.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun profileShowsTheContactFieldsAndSendsAChangeOnlyAfterConsent() {
        signIn()
        var main = openProfile()
        assertEquals(listOf("Anne Jensen", "AJ", "59401234", "20304050", "anne.jensen@example.dk"),
            listOf(R.id.name, R.id.badge, R.id.telephone, R.id.mobilephone, R.id.email).map { main.text(it) })
        // A hidden spinner shows loading has finished, so the values read above are the loaded
        // ones.
        assertEquals(View.GONE, main.findViewById<View>(R.id.profilespinner).visibility)
        val phone = main.findViewById<TextView>(R.id.telephone)
        val mobile = main.findViewById<TextView>(R.id.mobilephone)
        val update = main.findViewById<View>(R.id.update_button)
        // With nothing changed the update button is not clickable.
        assertFalse(update.isClickable)
        phone.text = ""
        mobile.text = ""
        // Emptying both numbers is a change but still not clickable, and the telephone hint turns
        // red; filling in one number makes update clickable again.
        assertFalse(update.isClickable)
        assertEquals(ContextCompat.getColor(main, R.color.colorRed), phone.currentHintTextColor)
        mobile.text = "22222222"
        assertTrue(update.isClickable)

        // rotated while asking: the dialog stays, and the profile shows the stored values again
        update.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreate the dialog is still showing, but the rebuilt screen loads the tenant
        // again, so the unsent edit is lost and mobile shows the stored number.
        main = controller.recreate().get()
        idleMainUntil { main.findViewById<View>(R.id.profilefields)?.visibility == View.VISIBLE }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("20304050", main.text(R.id.mobilephone))
        ShadowDialog.getLatestDialog().dismiss()
        // The edit is entered again on the recreated view, because consent below clicks the update
        // button of this activity.
        main.findViewById<TextView>(R.id.mobilephone).text = "22222222"

        // The finally block sends the original contact values through CoreAppService, so the
        // stub's data is restored even when an assertion here fails.
        try {
            // declining sends nothing; consenting sends the fields and the loaded tenant follows
            main.consent(DialogInterface.BUTTON_NEGATIVE)
            // A fresh profile after declining still shows the stored mobile, so nothing was sent.
            main = openProfile()
            assertEquals("20304050", main.text(R.id.mobilephone))
            main.findViewById<TextView>(R.id.mobilephone).text = "22222222"
            main.consent(DialogInterface.BUTTON_POSITIVE)
            idleMainUntil { ShadowToast.getTextOfLatestToast() == main.getString(R.string.profile_update_success) }
            // After a successful update the button is disabled again and the fields show what was
            // sent, the untouched telephone included.
            assertEquals(listOf(false, "59401234", "22222222"), listOf(main.findViewById<View>(R.id.update_button).isClickable, main.text(R.id.telephone), main.text(R.id.mobilephone)))
            // Opening the profile anew reads the new number back, so the change reached the stub.
            assertEquals("22222222", openProfile().text(R.id.mobilephone))

            // a co-tenant sees and edits the "2" fields; a missing one is empty and unchanged
            UserSession.instance.authenticationResult = UserSession.instance.authenticationResult.copy(isPrimaryTenant = false)
            // As a co-tenant the telephone, mobile and email fields show the second tenant's
            // values; the empty telephone is not counted as a change, so update stays unclickable.
            main = openProfile()
            assertEquals(listOf("", "21314151", "peter.jensen@example.dk"), listOf(R.id.telephone, R.id.mobilephone, R.id.email).map { main.text(it) })
            assertFalse(main.findViewById<View>(R.id.update_button).isClickable)
        } finally {
            result<Boolean> { CoreAppService.instance.updateTenantContactInfo("59401234", "20304050", "anne.jensen@example.dk", true, it) }
        }

        // the biometric switch shows as the device allows; turning it on stores the state and remembers the credentials
        val switch = main.findViewById<SwitchCompat>(R.id.use_biometric_login_switch)
        assertEquals(View.VISIBLE, switch.visibility)
        assertFalse(switch.isChecked || UserSession.instance.credentials.rememberMe)
        // One click both sets the stored biometric state and turns rememberMe on, which the
        // assertion checks together.
        switch.performClick()
        assertTrue(UserSession.instance.getBiometricState() && UserSession.instance.credentials.rememberMe)
    }

    @Test
    fun myLeaseShowsTheLeaseTheCoTenantAndTheSubLeases() {
        signIn()
        var main = openProfile()
        main.findViewById<View>(R.id.navigate_to_mylease).performClick()
        // Waits for both the tenant box and the two sub-lease rows, since the lease and the
        // sub-leases arrive as separate LiveData values.
        idleMainUntil { main.findViewById<View>(R.id.tenant_information_box)?.visibility == View.VISIBLE && main.findViewById<android.view.ViewGroup>(R.id.subleases_layout).childCount == 2 }
        // months(n) formats today moved by n months, as dd-MM-yy: the last day of that month for
        // positive n, the first day otherwise; from mid-March, months(2) is the last day of May
        // and months(-50) the first of January four years earlier.
        val months = { n: Int -> SimpleDateFormat("dd-MM-yy", Locale.getDefault()).format(Calendar.getInstance().apply { add(Calendar.MONTH, n); set(Calendar.DAY_OF_MONTH, if (n > 0) getActualMaximum(Calendar.DAY_OF_MONTH) else 1) }.time) }
        val shown = listOf(R.id.info_container_scope, R.id.mylease_companyvalue, R.id.mylease_departmentvalue, R.id.mylease_addressvalue,
            R.id.mylease_area, R.id.mylease_roomsvalue, R.id.co_name, R.id.co_email, R.id.co_mobile, R.id.co_phone).map { main.text(it) }
        // The area is formatted with the default locale, so the expected text uses the same
        // String.format instead of a fixed decimal separator.
        assertEquals(listOf("12-3-45-6 (Slotsvej 12, 2. tv)", "Holbæk Boligselskab", "Afdeling 3 - Slotsparken", "Slotsvej 12, 2. tv, 4300 Holbæk",
            String.format("%s m²", 82.5), "3", "Peter Jensen", "E-mail: peter.jensen@example.dk", "Mobil: 21314151", "Telefon: Ikke angivet"), shown)
        // With the default settings the scope is shown in the info container, and its own row
        // stays hidden.
        assertEquals(View.GONE, main.findViewById<View>(R.id.mylease_scope).visibility)
        // Only the date part after " d. " is checked; the text before it is not fixed by the test.
        assertTrue(main.text(R.id.mylease_moveindatevalue).endsWith(" d. " + months(-50)))
        assertTrue(main.text(R.id.mylease_moveoutdatevalue).endsWith(" d. " + months(2)))
        assertEquals("Kælderrum 4", (main.findViewById<android.view.ViewGroup>(R.id.subleases_layout).getChildAt(0).findViewById<TextView>(R.id.sublease_name)).text)

        // left, it lets go of its views; a lease fetch that left no lease is redone on return, and the sub-leases again replace their cells
        val leases = ViewModelProvider(main)[MyLeaseViewModel::class.java]
        // Keeps the shown fragment and the current sub-lease array, so later checks can tell a
        // fresh fetch by reference.
        val (screen, shownSubleases) = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!! to leases.subleases.value
        // Clearing the lease value stands for a lease fetch that left no lease, which must make
        // the screen fetch again on return.
        leases.myLeaseVM.value = null
        main.onBackPressed()
        idleMainUntil { main.findViewById<View>(R.id.navigate_to_mylease) != null }
        // Reads the private _binding by reflection: it must be null after leaving, so the fragment
        // keeps no view references once it is left.
        assertNull(MyLeaseFragment::class.java.getDeclaredField("_binding").apply { isAccessible = true }.get(screen))
        main.findViewById<View>(R.id.navigate_to_mylease).performClick()
        // A different array reference shows the sub-leases were fetched again; the count check
        // then shows they replaced the old rows rather than being added to them.
        idleMainUntil { leases.subleases.value !== shownSubleases && main.findViewById<View>(R.id.tenant_information_box)?.visibility == View.VISIBLE }
        assertEquals(2, main.findViewById<android.view.ViewGroup>(R.id.subleases_layout).childCount)

        // no co-tenant, move-out date or sub-lease, and the scope in its row
        val session = UserSession.instance
        // Settings with an empty first value and 2 make the scope appear in its own row, as the
        // assertions below expect.
        session.settings = session.settings.copy(myLeaseSettings = MyLeaseSettings("", 2))
        main = openProfile()
        val model = ViewModelProvider(main)[MyLeaseViewModel::class.java]
        // Starts from the cached lease so that only the co-tenant's first name and the move-out
        // date differ.
        val lease = dk.taltatix.beboerapp.utils.MemoryCache.instance.myLeaseVM!!
        model.myLeaseVM.value = lease.copy(tenant = lease.tenant.copy(firstName2 = null, moveOutDate = null))
        // An empty array, not null, is given for no sub-leases; both sub-lease containers then
        // stay hidden.
        model.subleases.value = arrayOf()
        main.findViewById<View>(R.id.navigate_to_mylease).performClick()
        idleMainUntil { main.findViewById<View>(R.id.tenant_information_box)?.visibility == View.VISIBLE }
        // A missing move-out date is shown as the fixed no-date text.
        assertEquals(listOf("12-3-45-6 (Slotsvej 12, 2. tv)", "Ingen dato"), listOf(R.id.mylease_scopevalue, R.id.mylease_moveoutdatevalue).map { main.text(it) })
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE), listOf(R.id.mylease_scope, R.id.co_container, R.id.co_layout,
            R.id.sublease_container, R.id.subleases_layout).map { main.findViewById<View>(it).visibility })
    }
}
