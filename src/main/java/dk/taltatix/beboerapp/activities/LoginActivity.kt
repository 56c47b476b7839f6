/*
 * Runs the sign-in screen, which reaches a session in three ways: a typed username and access
 * code, a NemID flow handed off to NemIDActivity, or a biometric prompt that replays credentials
 * stored through LoginViewModel. Each way ends in a LoginService call; on success MainActivity
 * replaces this screen, and failures go through onLoginFailed, which shows the message and
 * restores the form three seconds later. The NemID round trip shares state through the companion
 * fields: startNemIdFlow stores challenge, and onResume pairs it with flowResponse to look up the
 * user. viewModel.isLoggingIn switches the screen between the form and the progress view.
 */
package dk.taltatix.beboerapp.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.util.DisplayMetrics
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import dk.taltatix.beboerapp.BuildConfig
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.ActivityLoginBinding
import dk.taltatix.beboerapp.extensions.hideKeyboard
import dk.taltatix.beboerapp.extensions.openUrl
import dk.taltatix.beboerapp.helpers.NemIdHelper
import dk.taltatix.beboerapp.models.Credentials
import dk.taltatix.beboerapp.models.core.auth.AuthenticationResult
import dk.taltatix.beboerapp.models.nemid.NemIdParameters
import dk.taltatix.beboerapp.models.nemid.NemIdResult
import dk.taltatix.beboerapp.ui.login.CprDialogFragment
import dk.taltatix.beboerapp.ui.login.LoginHelpFragment
import dk.taltatix.beboerapp.ui.login.LoginViewModel
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.LoginService
import dk.taltatix.beboerapp.utils.NemIdService
import dk.taltatix.beboerapp.utils.UserSession
import okio.ByteString.Companion.decodeBase64
import java.util.Date
import java.util.concurrent.Executor

class LoginActivity : AppCompatActivity() {
    /**
     * Set from the "logged_out" extra in onCreate; when true, onStart still shows the biometric
     * button but does not open the prompt by itself.
     */
    private var loggedOut = false
    private val viewModel: LoginViewModel by viewModels()
    /**
     * Stays true until onResume schedules the automatic NemID start, so that start is scheduled at
     * most once per instance.
     */
    private var firstLoad: Boolean = true
    /**
     * Guards the NemID button: a click starts a flow only while this is false and then sets it
     * true, and onResume sets it back to false. Because it starts as true, taps before the first
     * onResume are ignored.
     */
    private var nemidPressed: Boolean = true

    lateinit var binding: ActivityLoginBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The stored credentials arrive through a listener, so the form is filled later, and only
        // when rememberMe was saved.
        loadCredentials()

        window.navigationBarColor =
            ContextCompat.getColor(applicationContext, R.color.colorLoginNavigationBarColor)
        window.navigationBarColor =
            ContextCompat.getColor(applicationContext, R.color.colorLoginBackground)

        // The visibility changes are posted to run after layout, and the anonymous settings are
        // requested at the end of that setup.
        configureBrandingForView()

        //If the user was just logout Go direct to loginscreen
        loggedOut = intent.getBooleanExtra("logged_out", false)
    }

    override fun onStart() {
        super.onStart()
        val credentials = UserSession.instance.credentials
        // The biometric route is offered only when a username or pId is stored and biometrics are
        // enabled in UserSession. Otherwise the normal form is shown unless NemID login is the
        // configured route, and the activation-code button is hidden.
        if ((credentials.username.isNotEmpty() || credentials.pId.isNotEmpty()) &&
            UserSession.instance.getBiometricState()
        ) {
            binding.content.biometricsButton.visibility = View.VISIBLE
            //If the user was just logout - dont run biometric
            if (!loggedOut) {
                handleBiometric()
            }
        } else {
            binding.content.biometricsButton.visibility = View.GONE
            if (!viewModel.showNemIdLogin()) {
                binding.content.normalloginLayout.visibility = View.VISIBLE
            }
            binding.content.loginButtonWithActivationCode.visibility = View.GONE
        }

        // This button does not log in; it only reveals the normal form and hides itself.
        binding.content.loginButtonWithActivationCode.setOnClickListener {
            runOnUiThread {
                binding.content.normalloginLayout.visibility = View.VISIBLE
                binding.content.loginButtonWithActivationCode.visibility = View.GONE
            }
        }

        binding.content.biometricsButton.setOnClickListener {
            handleBiometric()
        }

        // Both username and access code must be non-blank; the password field is not checked. If
        // either is blank, the error text is shown and no service call is made.
        binding.content.loginButton.setOnClickListener {
            if (hasCredentials()) {
                login()
            } else {
                binding.content.error.text = resources.getString(R.string.missing_credentials)
                binding.content.error.visibility = View.VISIBLE
            }
        }

        // nemidPressed is set right after the start, so repeated taps do nothing until the next
        // onResume clears it.
        binding.content.nemidButton.setOnClickListener {
            if (!nemidPressed) {
                startNemIdFlow()
                nemidPressed = true
            }
        }

        binding.content.helpButton.setOnClickListener {
            val helpFragment = LoginHelpFragment()
            helpFragment.show(supportFragmentManager, helpFragment.tag)
        }

        //Log in when Enter is pressed in the access code field
        binding.content.accessCode.setOnKeyListener { view, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER
            ) {
                // When the user presses the Return key, as if the login button were pressed
                binding.content.loginButton.performClick()
                true
            } else {
                false
            }
        }

        // Taps on the icon are counted in viewModel.clickCount, and the `!!` requires it to hold a
        // value. The tenth tap takes the count from 9 to 10 and shows the normal form, even where
        // NemID login would otherwise hide it; every later tap shows it again.
        binding.content.icon.setOnClickListener {
            viewModel.clickCount.value = (viewModel.clickCount.value!!) + 1
            if (viewModel.clickCount.value!! >= 10) {
                binding.content.normalloginLayout.visibility = View.VISIBLE
            }
        }

        // While a login runs, the keyboard is hidden and the form container gives way to the
        // progress view; false brings the container back.
        viewModel.isLoggingIn.observe(this) {
            if (it) {
                hideKeyboard(this)
                binding.content.loginContainer.visibility = View.GONE
                binding.content.progress.visibility = View.VISIBLE
            } else {
                binding.content.loginContainer.visibility = View.VISIBLE
                binding.content.progress.visibility = View.GONE
            }
        }

        binding.content.version.text = BuildConfig.VERSION_CODE.toString()
        binding.content.deviceId.text = CoreAppService.instance.getDeviceId()
    }

    /**
     * The prompt opens only when BiometricManager reports BIOMETRIC_SUCCESS for weak biometrics.
     * Any other status, such as no hardware or nothing enrolled, does nothing at all. The work is
     * wrapped in runOnUiThread so that the prompt is built on the main thread.
     */
    private fun handleBiometric() {
        runOnUiThread {
            val executor = ContextCompat.getMainExecutor(this@LoginActivity)
            val biometricManager = BiometricManager.from(this@LoginActivity)
            when (biometricManager.canAuthenticate(BIOMETRIC_WEAK)) {
                BiometricManager.BIOMETRIC_SUCCESS -> authenticateUser(executor)
            }
        }
    }

    /**
     * Only success is handled. Errors, rejected attempts and the cancel button fall back to the
     * default callback, which leaves the screen as it is. A negative button text is set because
     * device credentials are not among the allowed authenticators.
     */
    private fun authenticateUser(executor: Executor) {
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.biometric_authentication_title))
            .setDescription(getString(R.string.biometric_authentication_description))
            .setNegativeButtonText(getString(R.string.cancel))
            .setAllowedAuthenticators(BIOMETRIC_WEAK)
            .build()

        // The prompt is bound to this activity, and its callback runs on the executor passed in,
        // which handleBiometric takes from the main thread.
        val biometricPrompt = BiometricPrompt(this,
            executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult
                ) {
                    super.onAuthenticationSucceeded(result)
                    loginUsingStoredCredentials()
                }
            })
        biometricPrompt.authenticate(promptInfo)
    }

    /**
     * Reads the stored credentials again through the view model rather than using UserSession's
     * copy. If retrieval fails, or if neither rule below matches, a fixed Danish error text is
     * set.
     */
    fun loginUsingStoredCredentials() {
        viewModel.retrieveAuthEntity(applicationContext,
            object : LoginViewModel.OnRetrieveAuthEntityListener {
                override fun onSuccess(credentials: Credentials) {

                    when {
                        credentials.pId.isNotEmpty() -> {
                            loginUsingSavedCredidentials(credentials)
                        }
                        // A stored pId is checked first. For example, username "a" with an empty
                        // password and access code "123" logs in, while username "a" with both
                        // fields empty falls through to the error text.
                        credentials.username.isNotEmpty() && (credentials.password.isNotEmpty() || credentials.accessCode.isNotEmpty()) -> {
                            loginUsingSavedCredidentials(credentials)
                        }
                        else -> {
                            binding.content.error.text =
                                "Det var ikke muligt at logge dig ind med de gemte oplysninger"
                        }
                    }
                }

                override fun onFailed(message: String) {
                    binding.content.error.text =
                        "Det var ikke muligt at logge dig ind med de gemte oplysninger"
                }
            })
    }

    /**
     * A non-empty pId always takes the NemID route, and any stored username, password or access
     * code is ignored.
     */
    private fun loginUsingSavedCredidentials(credentials: Credentials) {
        if (credentials.pId.isNotEmpty()) {
            loginUsingNemId(credentials.pId)
        } else {
            login(
                credentials.username,
                credentials.password,
                credentials.accessCode,
                credentials.rememberMe
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the flag here enables the NemID button again each time the screen returns, for
        // example after coming back from NemIDActivity.
        if (nemidPressed) {
            nemidPressed = false
        }

        // The NemID flow starts automatically on the first resume of this instance, and only when
        // biometrics are off. It is posted to start one second later, without holding the main
        // thread.
        if (firstLoad && viewModel.showNemIdLogin()) {
            if (!UserSession.instance.getBiometricState()) {
                firstLoad = false
                // The delayed start is posted to the main looper, so startNemIdFlow runs on the
                // main thread.
                Handler(Looper.getMainLooper()).postDelayed({
                    startNemIdFlow()
                }, 1000)
            }
        }

        // The NemID result is resolved only when flowResponse is non-empty, differs from that one
        // fixed value, and the CPR update has not failed. Any other non-empty flowResponse writes
        // an error; an empty one writes nothing. The `!!` requires updateCprFailed to hold a value.
        if (flowResponse.isNotEmpty() && flowResponse != "Q0FOMDAy" && !viewModel.updateCprFailed.value!!) {
            // The challenge kept by startNemIdFlow is paired with the returned response. A
            // successful lookup yields the pId string that loginUsingNemId sends; failures and
            // errors go to onLoginFailed with a generic message.
            NemIdService.instance.getUnikUserFromPID(
                NemIdResult(challenge, flowResponse),
                object : CoreApiService.OnResponseListener<String> {
                    override fun onSuccess(result: String) {
                        loginUsingNemId(result)
                    }

                    override fun onFailed(message: String) {
                        Log.d("GetUnikUserFromPid Failed", message)
                        onLoginFailed(resources.getString(R.string.error_failed_login))
                    }

                    override fun onError(message: String) {
                        Log.d("GetUnikUserFromPid Error", message)
                        onLoginFailed(resources.getString(R.string.error_unknown))
                    }
                })
            // Both are cleared once sent, as the response can be used only once, so that a later
            // onResume, here or in MainActivity, does not send it again.
            flowResponse = ""
            MainActivity.flowResponse = ""
        } else if (flowResponse.isNotEmpty()) {
            // The error code is shown as decoded text. Input that is not valid Base64 is shown as
            // it came.
            binding.content.error.text = String.format(
                getString(R.string.nemid_errorcode),
                flowResponse.decodeBase64()?.utf8() ?: flowResponse
            )
        }
    }

    /**
     * Marks the screen as logging in with postValue, which can be called from any thread. The `!!`
     * requires useTestDomain to hold a value.
     */
    internal fun loginUsingNemId(pId: String) {
        viewModel.isLoggingIn.postValue(true)
        LoginService.instance.loginViaNemId(applicationContext,
            pId,
            viewModel.useTestDomain.value!!,
            object : CoreApiService.OnResponseListener<AuthenticationResult> {
                override fun onSuccess(result: AuthenticationResult) {
                    CoreAppService.instance.wipeCache()
                    val intent = Intent(this@LoginActivity, MainActivity::class.java)
                    // The result is set before finish so that it reaches the caller. The cache
                    // wipe before it means MainActivity starts from an empty cache.
                    this@LoginActivity.setResult(Activity.RESULT_OK)
                    this@LoginActivity.finish()
                    this@LoginActivity.startActivity(intent)
                    // Cleared after a successful login so that a later onResume does not send the
                    // same response again, here or in MainActivity.
                    flowResponse = ""
                    MainActivity.flowResponse = ""
                }

                // The message appears twice: onLoginFailed puts it in the error label, and a modal
                // dialog repeats it.
                override fun onFailed(message: String) {
                    onLoginFailed(message)
                    runOnUiThread {
                        AlertDialog.Builder(this@LoginActivity)
                            .setTitle("Login fejlede")
                            .setMessage(message)
                            .setPositiveButton("OK") { _, _ -> }
                            .show()
                    }
                    viewModel.isLoggingIn.postValue(false)
                }

                override fun onError(message: String) {
                    // Only an error message of exactly "NOCONTENT" opens the CPR dialog for this
                    // pId. Any other error just ends the loading state and shows no message.
                    if (message == "NOCONTENT") {
                        viewModel.showCprDialog.postValue(true)
                        val cprDialogFragment = CprDialogFragment(pId,
                            "dk.taltatix.beboerapp.holbaek",
                            viewModel.useTestDomain.value!!)
                        // Setting isCancelable to false keeps back presses from dismissing the
                        // dialog.
                        cprDialogFragment.isCancelable = false
                        cprDialogFragment.dialog?.setCanceledOnTouchOutside(false)
                        cprDialogFragment.show(supportFragmentManager, "cprDialog")
                    }
                    viewModel.isLoggingIn.postValue(false)
                }
            })
    }

    /**
     * The posted block reads the view model's visibility flags once, at the moment it runs. The
     * info button opens the configured link, and getAnonymousSettings is called last.
     */
    private fun configureBrandingForView() {
        binding.root.post {
            binding.content.helpButton.visibility =
                if (viewModel.isHelpButtonVisible) View.VISIBLE else View.GONE

            binding.content.infoButton.visibility =
                if (viewModel.isInfoButtonVisible) View.VISIBLE else View.GONE

            binding.content.password.visibility = if (viewModel.isPasswordEntryVisible)
                View.VISIBLE else View.GONE

            binding.content.nemidButton.visibility = if (viewModel.showNemIdLogin())
                View.VISIBLE else View.GONE

            binding.content.loginButtonWithActivationCode.visibility = if (viewModel.showLogin())
                View.VISIBLE else View.GONE
        }

        binding.content.infoButton.setOnClickListener {
            // Clicks do nothing when the settings, their login section or infoLink are missing or
            // empty.
            if (!viewModel.anonymousSettings.value?.login?.infoLink.isNullOrEmpty()) {
                openUrl(
                    this,
                    Uri.parse(viewModel.anonymousSettings.value?.login?.infoLink)
                )
            }
        }
        viewModel.getAnonymousSettings(this)
    }

    /**
     * Fills the form only when rememberMe was saved, and does so on the UI thread. A failed
     * retrieval is ignored, so the form stays empty.
     */
    private fun loadCredentials() {
        viewModel.retrieveAuthEntity(applicationContext,
            object : LoginViewModel.OnRetrieveAuthEntityListener {
                override fun onSuccess(credentials: Credentials) {
                    runOnUiThread {
                        if (credentials.rememberMe) {
                            binding.content.username.text =
                                Editable.Factory.getInstance().newEditable(credentials.username)
                            binding.content.password.text =
                                Editable.Factory.getInstance().newEditable(credentials.password)
                            binding.content.accessCode.text =
                                Editable.Factory.getInstance().newEditable(credentials.accessCode)
                            binding.content.rememberMe.isChecked = credentials.rememberMe
                        }
                    }
                }

                override fun onFailed(message: String) {
                }
            })
    }

    private fun hideLoginFields() {
        binding.content.normalloginLayout.visibility = View.GONE
        binding.content.loginButtonsLayout.visibility = View.GONE
    }

    /**
     * Besides showing the fields, this posts isLoggingIn false, so the observer in onStart brings
     * back the form container and hides the progress view.
     */
    private fun showLoginFields() {
        binding.content.normalloginLayout.visibility = View.VISIBLE
        binding.content.loginButtonsLayout.visibility = View.VISIBLE
        viewModel.isLoggingIn.postValue(false)
    }

    /**
     * The fields are hidden and the cache wiped before the form is read. The button is disabled
     * and shows the logging-in text until onLoginFailed resets it.
     */
    private fun login() {
        hideLoginFields()
        CoreAppService.instance.wipeCache()

        binding.content.loginButton.text = resources.getText(R.string.logging_in)
        binding.content.loginButton.isEnabled = false
        binding.content.error.visibility = View.GONE
        binding.content.progress.show()
        val username = binding.content.username.text.toString()
        val password = binding.content.password.text.toString()
        val accesscode = binding.content.accessCode.text.toString()

        login(
            username,
            password,
            accesscode,
            binding.content.rememberMe.isChecked
        )
    }

    /**
     * On success the entered values and the returned full name are saved in UserSession before
     * MainActivity replaces this screen. On failure or error, onLoginFailed shows the message and
     * the normal form is made visible again.
     */
    private fun login(username: String, password: String, accessCode: String, rememberMe: Boolean) {
        viewModel.isLoggingIn.postValue(true)
        LoginService.instance.login(viewModel,
            username,
            password,
            accessCode,
            rememberMe,
            applicationContext,
            object : CoreApiService.OnResponseListener<AuthenticationResult> {
                override fun onSuccess(result: AuthenticationResult) {
                    UserSession.instance.setCredentials(username,
                        accessCode,
                        password,
                        rememberMe,
                        "",
                        result.fullName)
                    val intent = Intent(this@LoginActivity, MainActivity::class.java)
                    setResult(Activity.RESULT_OK)
                    finish()
                    startActivity(intent)
                }

                override fun onFailed(message: String) {
                    onLoginFailed(message)
                    // The callbacks may arrive off the main thread, so the view is changed on the
                    // UI thread, as onLoginFailed does.
                    runOnUiThread { binding.content.normalloginLayout.visibility = View.VISIBLE }
                }

                override fun onError(message: String) {
                    onLoginFailed(message)
                    runOnUiThread { binding.content.normalloginLayout.visibility = View.VISIBLE }
                }
            })
    }

    /**
     * updateCprFailed is reset first, so that the condition in onResume can pass when the user
     * comes back from NemIDActivity.
     */
    private fun startNemIdFlow() {
        binding.content.progress.visibility = View.VISIBLE
        viewModel.updateCprFailed.postValue(false)
        NemIdService.instance.getNemIdParameters(
            NemIdHelper.canDeeplink(applicationContext),
            object : CoreApiService.OnResponseListener<String> {
                // The screen size and the raw parameter JSON are passed on to NemIDActivity. When the
                // call fails or errors, onLoginFailed hides the progress view and shows an error.
                override fun onSuccess(result: String) {
                    val displayMetrics = DisplayMetrics()
                    val density = resources.displayMetrics.density

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // From API 30 the real metrics of this activity's display are read. If
                        // display is null, the metrics keep their zero defaults.
                        display?.getRealMetrics(displayMetrics)
                    } else {
                        @Suppress("DEPRECATION")
                        windowManager.defaultDisplay.getMetrics(displayMetrics)
                    }

                    // Dividing by density converts pixels to density-independent units; for
                    // example, 1080 pixels at density 2.75 gives about 392.7.
                    val screenHeight = displayMetrics.heightPixels / density
                    val screenWidth = displayMetrics.widthPixels / density

                    val nemIddata =
                        Gson().fromJson(result, NemIdParameters::class.java)
                    val signProperties = nemIddata.signProperties
                    // The challenge is the text after the last '=' with a trailing ';' removed.
                    // For example, "a=b;c=xyz;" splits into "a", "b;c" and "xyz;", which gives
                    // "xyz".
                    val splitsignProperties = signProperties.split('=')
                    challenge = splitsignProperties.last().removeSuffix(";")

                    // The test flag picks the test or production host, and the `!!` requires
                    // useNemIdTestEnvironment to hold a value.
                    val baseUrl =
                        if (viewModel.useNemIdTestEnvironment.value!!) "https://appletk.danid.dk" else "https://applet.danid.dk"
                    // The current time in milliseconds becomes the last path segment, which varies
                    // the URL on each launch.
                    val url = "$baseUrl/launcher/lmt/${Date().time}"

                    val intent = Intent(this@LoginActivity, NemIDActivity::class.java)
                    // The extra keys come from string resources, so the receiving activity must
                    // read them with the same resource strings.
                    intent.putExtra(resources.getString(R.string.nemid_login_baseurl), baseUrl)
                    intent.putExtra(resources.getString(R.string.nemid_login_url), url)
                    intent.putExtra(resources.getString(R.string.nemid_login_parameters), result)
                    intent.putExtra(resources.getString(R.string.nemid_login_width),
                        screenWidth.toString())
                    intent.putExtra(resources.getString(R.string.nemid_login_height),
                        screenHeight.toString())
                    startActivity(intent)
                    runOnUiThread { binding.content.progress.visibility = View.GONE }
                }

                override fun onFailed(message: String) {
                    Log.d("NemIdParameter", "Failed $message")
                    onLoginFailed(resources.getString(R.string.error_failed_login))
                }

                override fun onError(message: String) {
                    Log.d("NemIdParameter", "Error $message")
                    onLoginFailed(resources.getString(R.string.error_unknown))
                }
            })
    }

    /**
     * Can be called from any thread, because all of its work is posted to the UI thread. It resets
     * the login button and shows the message. After 3000 ms it hides the message and calls
     * showLoginFields, which shows the form again and ends the loading state. A pending hide is
     * not cancelled by a later failure.
     */
    fun onLoginFailed(message: String) {
        runOnUiThread { // Handle login failure
            binding.content.loginButton.text = resources.getText(R.string.log_in)
            binding.content.loginButton.isEnabled = true
            binding.content.progress.hide()
            binding.content.error.text = message
            binding.content.error.visibility = View.VISIBLE
            Handler(Looper.getMainLooper()).postDelayed({
                binding.content.error.visibility = View.GONE
                showLoginFields()
            }, 3000)
        }
    }

    /**
     * Blank means null, empty or only whitespace, so a username of "  " counts as missing. The
     * password is not part of the check.
     */
    private fun hasCredentials(): Boolean {
        val username = binding.content.username
        val accessCode = binding.content.accessCode

        return (!username.text.isNullOrBlank() && !accessCode.text.isNullOrBlank())
    }

    companion object {
        @JvmField
        var flowResponse: String = ""
        var challenge: String = ""
    }
}
