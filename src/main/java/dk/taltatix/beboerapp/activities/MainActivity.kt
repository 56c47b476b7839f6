/*
 * Hosts the signed-in screen: it wires the navigation drawer and toolbar to the nav graph, fills
 * the drawer header from UserSession, hides menu entries by module settings and draws badge counts
 * pushed by MainViewModel LiveData. Intents carrying notification extras or a STARTFRAGMENT id are
 * turned into navigations, both at creation and in onNewIntent. At start it asks the Play update
 * library for a flexible update and shows snackbars as the download finishes or fails. The NemID
 * flow is started for the primary or secondary tenant, and its response is picked up in onResume
 * through companion fields, resolved to a user id and handed to TerminationViewModel. onResume
 * also offers biometric login setup at most once per process.
 */
package dk.taltatix.beboerapp.activities

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.gson.Gson
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.ActivityMainBinding
import dk.taltatix.beboerapp.extensions.hideKeyboard
import dk.taltatix.beboerapp.helpers.BiometricHelper
import dk.taltatix.beboerapp.helpers.NemIdHelper
import dk.taltatix.beboerapp.models.DocumentGroupModel
import dk.taltatix.beboerapp.models.DocumentModel
import dk.taltatix.beboerapp.models.nemid.NemIDAuthenticationParams
import dk.taltatix.beboerapp.models.nemid.NemIdParameters
import dk.taltatix.beboerapp.models.nemid.NemIdResult
import dk.taltatix.beboerapp.ui.main.BiometricSetupDialog
import dk.taltatix.beboerapp.ui.main.MainViewModel
import dk.taltatix.beboerapp.ui.selfservice.termination.TerminationViewModel
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.MemoryCache
import dk.taltatix.beboerapp.utils.NemIdService
import dk.taltatix.beboerapp.utils.UserSession
import java.util.Date

/**
 * Each model is scoped to this activity, so fragments asking for the activity's models share these
 * instances, and results delivered here in onResume reach the termination screens.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Bind the viewmodel to the main activity
     */
    val viewModel: MainViewModel by viewModels()

    /**
     * Bind the TerminationViewModel at main activity level
     */
    val terminationViewModel: TerminationViewModel by viewModels()

    /**
     * These three are set in onCreate before any other callback uses them; touching them earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: ActivityMainBinding
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navController: NavController

    /**
     * Flag that is used to know if we are setting up NemId for Primary or Secondary tenant
     */
    private var secondaryTenant = false

    /**
     * The update manager and its install-state listener, which holds this activity until it is
     * unregistered at destroy.
     */
    private var updateManager: AppUpdateManager? = null
    /**
     * Both stay null unless an update flow was started, so onDestroy unregisters nothing in that
     * case.
     */
    private var installStateListener: InstallStateUpdatedListener? = null

    /**
     * Order matters here: the nav controller and AppBarConfiguration must exist before the action
     * bar is tied to them, and the badge observers are added before getBadgeCount so its results
     * reach the menu.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Restored so that a NemID result coming back to a recreated activity goes to the same tenant
        secondaryTenant = savedInstanceState?.getBoolean("secondaryTenant") ?: false
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.appbar.toolbar)

        // The up button shows on every destination except those in the set below, and the listed
        // action ids are treated as top-level as well.
        navController = findNavController(R.id.nav_host_fragment)

        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        appBarConfiguration = AppBarConfiguration(setOf(
                R.id.nav_home, R.id.nav_create_task, R.id.nav_browse_tasks, R.id.nav_browse_messages,
                R.id.nav_browse_contact_groups, R.id.nav_documents, R.id.nav_economy, R.id.nav_selfservice,
                R.id.nav_profile,
                R.id.action_documents_to_browse_documentgroup_documents,
                R.id.action_browse_tasks_to_view_tasks,
                R.id.action_browse_contact_groups_to_browse_contacts
        ), binding.drawerLayout)

        setupActionBarWithNavController(navController, appBarConfiguration)
        val navView: NavigationView = binding.navView
        navView.setupWithNavController(navController)

        // Without an initialized session the header keeps its layout defaults and
        // authenticationResult is never read.
        if (UserSession.instance.isInitialized) {
            // Get a reference to the header of the navigation drawer and manually set the name and tenant of the user.
            val headerView = binding.navView.getHeaderView(0)
            headerView.findViewById<TextView>(R.id.header_title).text = UserSession.instance.authenticationResult.fullName
            // The subtitle is the localized prefix, a space and the scope text, so a missing scope
            // still leaves the prefix shown.
            headerView.findViewById<TextView>(R.id.header_subtitle).text = resources.getText(R.string.tenantstring_prefix).toString() + " " + UserSession.instance.authenticationResult.formattedScope
            headerView.setOnClickListener {
                navController.navigate(R.id.nav_profile)
                binding.drawerLayout.closeDrawers()
            }

            val userFullName = UserSession.instance.authenticationResult.fullName
            // Splitting the trimmed name on runs of whitespace means leading, trailing or doubled
            // spaces do not create empty words.
            val userNameSplit = Regex("\\s+").split(userFullName.trim())
            // Initials are the first letter of the first and last whitespace-separated words, e.g.
            // "Anna Marie Jensen" gives "AJ". A single word gives its letter twice, e.g. "Anna"
            // gives "AA", and an empty name gives none.
            val userInitials = "" + userNameSplit[0].take(1) + userNameSplit[userNameSplit.count() - 1].take(1)
            headerView.findViewById<TextView>(R.id.header_initials).text = userInitials
        }

        // Keep the soft keyboard hidden when the activity starts
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)

        val menu = binding.navView.menu
        // When the session is initialized, moduleSettings must be non-null, or these checks throw.
        // Without a session, these items keep their default visibility.
        if (UserSession.instance.isInitialized && !UserSession.instance.settings.moduleSettings.messages)
            menu.findItem(R.id.nav_browse_messages).isVisible = false

        if (UserSession.instance.isInitialized && !UserSession.instance.settings.moduleSettings.documents)
            menu.findItem(R.id.nav_documents).isVisible = false

        if (UserSession.instance.isInitialized && !UserSession.instance.settings.moduleSettings.contacts)
            menu.findItem(R.id.nav_browse_contact_groups).isVisible = false

        if (UserSession.instance.isInitialized && !UserSession.instance.settings.moduleSettings.iOpgaveIntegration) {
            menu.findItem(R.id.nav_create_task).isVisible = false
            menu.findItem(R.id.nav_browse_tasks).isVisible = false
        }

        // Self-service is shown only when access is granted and at least one self-service module
        // is enabled; every other case, including no session, hides it.
        if (UserSession.instance.isInitialized && UserSession.instance.settings.moduleSettings.selfServiceAccess) {
            menu.findItem(R.id.nav_selfservice).isVisible = UserSession.instance.settings.moduleSettings.isAnySelfServiceModuleEnabled
        } else {
            menu.findItem(R.id.nav_selfservice).isVisible = false
        }

        if (UserSession.instance.isInitialized && !UserSession.instance.settings.moduleSettings.isAnyEconomyModuleEnabled) {
            menu.findItem(R.id.nav_economy).isVisible = false
        }

        // Each observer redraws one badge; setupMenuItemBadge casts the item's actionView to
        // LinearLayout, so these menu items must declare such an action view or the cast throws.
        viewModel.tasksBadgeCount.observe(this, { tasksBadgeCount ->
            val item = menu.findItem(R.id.nav_browse_tasks)
            setupMenuItemBadge(item, tasksBadgeCount)
        })
        viewModel.messagesBadgeCount.observe(this, { messagesBadgeCount ->
            val item = menu.findItem(R.id.nav_browse_messages)
            setupMenuItemBadge(item, messagesBadgeCount)
        })
        viewModel.selfserviceBadgeCount.observe(this, { selfserviceBadgeCount ->
            val item = menu.findItem(R.id.nav_selfservice)
            setupMenuItemBadge(item, selfserviceBadgeCount)
        })

        // A fetch is made when any one of the three cached counts is missing, even if the other
        // two are present.
        if (MemoryCache.instance.tasksBadgeCount == null ||
                MemoryCache.instance.messagesBadgeCount == null ||
                MemoryCache.instance.selfserviceBadgeCount == null) {
            /**
             * We check if the MemoryCache is missing any badge count and request the values from the endpoint.
             */
            viewModel.getBadgeCount(this)
        }

        /**
         * Listen for drawerlayout opens. When the drawer is opened we update the self-service menu item
         * with badges using cached values if they are present.
         */
        binding.drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

            }

            // With all three counts cached only the self-service LiveData is refreshed from the
            // cache; otherwise all counts are requested again from the view model.
            override fun onDrawerOpened(drawerView: View) {
                if (MemoryCache.instance.tasksBadgeCount != null &&
                        MemoryCache.instance.messagesBadgeCount != null &&
                        MemoryCache.instance.selfserviceBadgeCount != null) {
                    viewModel.selfserviceBadgeCount.value = MemoryCache.instance.selfserviceBadgeCount
                } else {
                    viewModel.getBadgeCount(this@MainActivity)
                }
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            override fun onDrawerStateChanged(newState: Int) {
            }
        })

        // The launching intent may come from a notification, so it is routed here once; later
        // intents arrive through onNewIntent.
        handleNotification(intent)

        checkForUpdate()

        // Lock the drawer closed
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * The listener is registered before the flexible flow starts, so it catches the DOWNLOADED or
     * FAILED state of that download. It is unregistered when the activity is destroyed.
     */
    private fun checkForUpdate() {
        // Creates instance of the manager.
        val appUpdateManager = AppUpdateManagerFactory.create(this)

        // Returns a task that is used to check for an update.
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo

        // Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                // Request the update.

                val listener = InstallStateUpdatedListener { state ->

                    if (state.installStatus() == InstallStatus.DOWNLOADED) {
                        popupSnackbarForCompleteUpdate(appUpdateManager)
                    } else if (state.installStatus() == InstallStatus.FAILED) {
                        popupSnackbarForFailedUpdate(state)
                    }
                }
                // Keeping the manager and listener in fields lets onDestroy unregister the same
                // listener instance it registered.
                appUpdateManager.registerListener(listener)
                updateManager = appUpdateManager
                installStateListener = listener

                // Flexible means the user keeps using the app while the download runs; the install
                // is only applied when completeUpdate is called from the snackbar.
                appUpdateManager.startUpdateFlowForResult(
                        // Pass the intent that is returned by 'getAppUpdateInfo()'.
                        appUpdateInfo,
                        // Non-blocking update.
                        AppUpdateType.FLEXIBLE,
                        // The current activity making the update request.
                        this,
                        // Include a request code to later monitor this update request.
                        UPDATEREQUESTCODE
                )

            } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate(appUpdateManager)
            }
        }
    }

    /**
     * The snackbar stays until the user acts; its action calls completeUpdate, which installs the
     * downloaded update and restarts the app.
     */
    private fun popupSnackbarForCompleteUpdate(appUpdateManager: AppUpdateManager) {
        val snackbar = Snackbar.make(
                findViewById(R.id.nav_view),
                getString(R.string.update_has_been_downloaded),
                Snackbar.LENGTH_INDEFINITE
        )
        snackbar.setActionTextColor(this@MainActivity.applicationContext.getColor(R.color.colorGreen))
        snackbar.setAction(getString(R.string.restart)) { appUpdateManager.completeUpdate() }

        snackbar.show()
    }

    /**
     * The error code is appended straight after the localized text with no separator, e.g. the
     * text followed by a code such as -100.
     */
    private fun popupSnackbarForFailedUpdate(state: InstallState) {
        Snackbar.make(
                findViewById(R.id.nav_view),
                getString(R.string.update_failed) + state.installErrorCode(),
                Snackbar.LENGTH_SHORT
        ).show()
    }

    /**
     * Unregistering before super.onDestroy stops the update library from calling back into a
     * destroyed activity.
     */
    override fun onDestroy() {
        installStateListener?.let { updateManager?.unregisterListener(it) }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // A non-empty response that is not the one excluded value is resolved to a user id; the
        // challenge and response sent are those held in LoginActivity's companion.
        if (flowResponse.isNotEmpty() && flowResponse != "Q0FOMDAy") {
            NemIdService.instance.getUnikUserFromPID(
                    NemIdResult(LoginActivity.challenge, LoginActivity.flowResponse),
                    object : CoreApiService.OnResponseListener<String> {
                        override fun onSuccess(result: String) {
                            // The tenant flag chooses the target: the primary tenant's id is
                            // validated right away, while the secondary tenant's id is only posted
                            // to pid2 for the termination screens to observe.
                            if (!secondaryTenant) {
                                terminationViewModel.validateNemId(
                                        this@MainActivity,
                                        NemIDAuthenticationParams(
                                                result,
                                                "com.example.tenantapp",
                                                false,
                                                ""))
                            } else {
                                terminationViewModel.pid2.postValue(result)
                            }
                        }

                        // Failures are only logged, so the user gets no message and the response
                        // has still been cleared below.
                        override fun onFailed(message: String) {
                            Log.d("GetUnikUserFromPid Failed", message)
                        }

                        override fun onError(message: String) {
                            Log.d("GetUnikUserFromPid Error", message)
                        }
                    })
            // Both are cleared so that a later onResume, here or in LoginActivity, does not send
            // the same response again.
            flowResponse = ""
            LoginActivity.flowResponse = ""
        }

        // This branch completes a setup the user began earlier: after choosing to enroll, they
        // return with a fingerprint now enrolled, so remember credentials is switched on, the
        // preference is written and the session state is set before the waiting flag is cleared.
        if (viewModel.checkIfFingerprintIsEnrolled(this) &&
                viewModel.isAwaitingFingerprintEnrolling.value == true) {
            viewModel.updateRememberCredentials(applicationContext, true)
            val sharedPreferences = getSharedPreferences(resources.getString(R.string.key_userdata), Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putBoolean(resources.getString(R.string.key_use_biometric_login), true)
            editor.apply()
            UserSession.instance.setBiometricState(true)
            viewModel.isAwaitingFingerprintEnrolling.value = false
        }

        // If the device supports biometric, we can check if we should suggest it.
        if (BiometricHelper.shouldSuggestBiometricSetup(this) && !hasAskedForBiometricSetup && !UserSession.instance.getBiometricState()) {
            hasAskedForBiometricSetup = true
            BiometricHelper.showLoginSetupDialog(this, supportFragmentManager, object : BiometricSetupDialog.OnLoginBiometricSetupDialogListener {
                // When nothing is enrolled yet, only the waiting flag is set; the actual switch-on
                // happens in the branch above on a later onResume.
                override fun onNowClicked() {
                    if (viewModel.checkIfFingerprintIsEnrolled(this@MainActivity)) {
                        // FingerPrint (or face or whatever) is already set up
                        viewModel.updateRememberCredentials(applicationContext, true)
                        UserSession.instance.setBiometricState(true)
                    } else {
                        // Ask user to register face/fingerprint
                        viewModel.isAwaitingFingerprintEnrolling.value = true
                    }
                }

                // Later and Never leave every state untouched, so neither choice is stored here.
                override fun onLaterClicked() {

                }

                override fun onNeverClicked() {

                }

            })
        }
    }

    /**
     * Reuses the first child of the item's action view when it is a TextView, otherwise creates
     * one on the first call; if the first child is some other view no badge text is set and only
     * the gravity changes.
     */
    private fun setupMenuItemBadge(menuItem: MenuItem, badgeCount: Int) {
        val ll = menuItem.actionView as LinearLayout
        var tv: TextView? = null
        if (ll.childCount > 0) {
            if (ll.getChildAt(0) is TextView) {
                tv = ll.getChildAt(0) as TextView
            }
        } else {
            // We don't have a TextView yet so create it.
            tv = TextView(this).apply {
                background = ContextCompat.getDrawable(this@MainActivity, R.drawable.tile_badge_shape)
                setTextAppearance(R.style.TextAppearance_xs)
                setTextColor(ContextCompat.getColor(this@MainActivity, R.color.colorWhite))
                gravity = Gravity.CENTER
            }

            ll.addView(tv)
        }

        // Set value.
        if (tv != null) {
            // For example a count of 3 shows "3"; a count of 0 sets the text "0" but makes it
            // INVISIBLE, which keeps its space in the row.
            tv.text = badgeCount.toString()
            // Hide the badge when the count is zero.
            tv.visibility = if (badgeCount == 0) View.INVISIBLE else View.VISIBLE
        }

        ll.gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Notification extras are handled first, then an explicit STARTFRAGMENT id; an intent carrying
     * both causes two navigations in that order.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        handleNotification(intent)

        intent?.let {
            if (it.hasExtra(startFragment)) {
                // When the extra's value is not an int, getIntExtra falls back to nav_home.
                findNavController(R.id.nav_host_fragment).navigate(it.getIntExtra(startFragment, R.id.nav_home))
            }
        }
    }

    /**
     * Returning true without inflating anything displays an empty options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Nothing happens unless both extras are present, and a null actionArgument returns early; an
     * unknown actionType is only logged.
     */
    private fun handleNotification(intent: Intent?) {
        if (intent != null && intent.hasExtra("actionType") && intent.hasExtra("actionArgument")) {
            val actionType = intent.getStringExtra("actionType")
            val actionArgument = intent.getStringExtra("actionArgument") ?: return

            when (actionType) {
                "Task" -> {
                    // actionArgument must be a whole number here: toLong throws
                    // NumberFormatException for text such as "12a", while "42" opens task 42.
                    val bundle = bundleOf(
                            "taskId" to actionArgument.toLong())
                    findNavController(R.id.nav_host_fragment).navigate(R.id.nav_viewtask, bundle)
                }
                "Comment" -> {
                    val bundle = bundleOf(
                            "taskId" to actionArgument.toLong(),
                            "navigateToComments" to true)
                    findNavController(R.id.nav_host_fragment).navigate(R.id.nav_viewtask, bundle)
                }
                "Announcement" -> {
                    // The message id is passed as a String, unlike task ids, which are converted
                    // to Long.
                    val bundle = bundleOf(
                            "messageId" to actionArgument
                    )
                    findNavController(R.id.nav_host_fragment).navigate(R.id.nav_view_message, bundle)
                }
                "Document" -> {
                    // The argument must split on commas into exactly three parts, else nothing
                    // happens: for "a,b,7" the third part is parsed to 7 with toInt, and "a" and
                    // "b" become the model's last two constructor arguments, with defaults for the
                    // rest.
                    val actionSplit = actionArgument.split(",")
                    if (actionSplit.size == 3) {
                        val bundle = bundleOf(
                                "model" to DocumentModel("", "", actionSplit[2].toInt(), 0, "", "", DocumentGroupModel(0, "", "", ArrayList(), "", 0, 0, 0, ArrayList()), false, actionSplit[0], actionSplit[1])
                        )
                        findNavController(R.id.nav_host_fragment).navigate(R.id.nav_view_document, bundle)
                    }
                }
                "Selfservice" -> {
                    // Handled the same way as Document and opens the same document screen.
                    val actionSplit = actionArgument.split(",")
                    if (actionSplit.size == 3) {
                        val bundle = bundleOf(
                                "model" to DocumentModel("", "", actionSplit[2].toInt(), 0, "", "", DocumentGroupModel(0, "", "", ArrayList(), "", 0, 0, 0, ArrayList()), false, actionSplit[0], actionSplit[1])
                        )
                        findNavController(R.id.nav_host_fragment).navigate(R.id.nav_view_document, bundle)
                    }
                }
                else -> {
                    Log.w("MainActivity", "No handling for intent with actionType: $actionType")
                }
            }
        }
    }

    /**
     * navigateUp with the configuration handles top-level destinations and the drawer; when it
     * does not navigate, the default up handling runs.
     */
    override fun onSupportNavigateUp(): Boolean {
        val navController = findNavController(R.id.nav_host_fragment)
        return navController.navigateUp(appBarConfiguration) || super.onSupportNavigateUp()
    }

    /**
     * The !! assumes the nav graph always has a current destination, which holds once onCreate has
     * set it up; without one this throws.
     */
    override fun onBackPressed() {
        val currentDestination = navController.currentDestination!!

        when (currentDestination.id) {
            R.id.nav_selfservice_termination -> {
                /**
                 * When the user hasn't finished filling out the termination form and the user presses "back",
                 * we show a dialog to make sure the user really wants to go back without finishing the termination form.
                 */
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.termination_abort_header)
                builder.setMessage(R.string.termination_abort_description)
                // Only the positive button goes back; dismissing the dialog keeps the user on the
                // termination form.
                builder.setPositiveButton(R.string.yes) { _: DialogInterface, _: Int ->
                    super.onBackPressed()
                }
                builder.create().show()
            }
            else -> {
                super.onBackPressed()
            }
        }
    }

    /**
     * The toolbar's home button on the termination form goes through onBackPressed so the same
     * abort dialog appears.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val currentDestination = navController.currentDestination!!
                return when (currentDestination.id) {
                    R.id.nav_selfservice_termination -> {
                        onBackPressed()
                        true
                    }
                    else -> {
                        //Hide the keyboard when pressing the back button in the toolbar.
                        this.hideKeyboard()
                        // Returning false leaves the event unhandled, so AppCompat falls back to
                        // onSupportNavigateUp for the up action.
                        return false
                    }
                }
            }
        }
        // Items other than home are passed to the default handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Start Nemid flow for secondary tenant.
     */
    fun startNemIdForSecondaryTenant() {
        secondaryTenant = true
        startNemIdFlow()
    }

    /**
     * Saving the flag lets a recreated activity route the NemID result to the same tenant.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("secondaryTenant", secondaryTenant)
    }

    /**
     * Start Nemid flow for primary tenant.
     */
    fun startNemIdForPrimaryTenant() {
        secondaryTenant = false
        startNemIdFlow()
    }

    /**
     * Deep linking is requested only for the primary tenant and only when NemIdHelper reports it
     * is possible.
     */
    private fun startNemIdFlow() {
        NemIdService.instance.getNemIdParameters(
                !secondaryTenant && NemIdHelper.canDeeplink(applicationContext),
                object : CoreApiService.OnResponseListener<String> {
                    override fun onSuccess(result: String) {
                        val displayMetrics = DisplayMetrics()
                        // Sizes are sent in dp: e.g. 2400 px high at density 3.0 gives 800.0,
                        // passed on as the string "800.0".
                        val dp = resources.displayMetrics.density
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            // On newer platforms display may be null; the metrics then stay zero
                            // and width and height are sent as 0.0.
                            display?.apply { getRealMetrics(displayMetrics) }
                        } else {
                            windowManager.defaultDisplay.getMetrics(displayMetrics)
                        }
                        val height = displayMetrics.heightPixels / dp
                        val width = displayMetrics.widthPixels / dp

                        val nemIdParameters = Gson().fromJson(result, NemIdParameters::class.java)
                        // The challenge is the text after the last '=' minus a trailing ';', e.g.
                        // "a=b;c=xyz;" yields "xyz"; it is kept in LoginActivity's companion for
                        // the result check in onResume.
                        val parts = nemIdParameters.signProperties.split('=')
                        LoginActivity.challenge = parts.last().removeSuffix(";")

                        // Append the current time to the launcher URL.
                        val nemIdUrl = "https://applet.danid.dk/launcher/lmt/" + Date().time
                        // The extra keys come from string resources, so the receiving activity
                        // must read them with the same resources.
                        val intent = Intent(this@MainActivity, NemIDActivity::class.java)
                        intent.putExtra(resources.getString(R.string.nemid_login_baseurl), "https://applet.danid.dk")
                        intent.putExtra(resources.getString(R.string.nemid_login_url), nemIdUrl)
                        // The raw JSON response is passed on unchanged along with the parsed
                        // challenge.
                        intent.putExtra(resources.getString(R.string.nemid_login_parameters), result)
                        intent.putExtra(resources.getString(R.string.nemid_login_width), width.toString())
                        intent.putExtra(resources.getString(R.string.nemid_login_height), height.toString())

                        startActivity(intent)
                    }

                    // Errors are only logged and no screen is opened.
                    override fun onFailed(message: String) {
                        Log.d("NemIdParameter", "Failed " + message)
                    }

                    override fun onError(message: String) {
                        Log.d("NemIdParameter", "Error " + message)
                    }
                })
    }

    /**
     * These values are shared by every MainActivity instance for the life of the process.
     */
    companion object {
        const val startFragment = "STARTFRAGMENT"
        @JvmField
        var flowResponse = ""
        var challenge = ""
        private var hasAskedForBiometricSetup = false
    }

    /**
     * Passed with the update flow request so that request can be told apart from other activity
     * results.
     */
    private val UPDATEREQUESTCODE = 1337
}
