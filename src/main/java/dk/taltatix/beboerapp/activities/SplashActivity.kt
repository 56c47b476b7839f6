/*
 * Shows a splash screen, starts App Center if it is not yet configured, and then chooses the next
 * screen from the stored credentials. Each time the activity starts, the view model reads the
 * saved credentials. A stored pId, or a username with a password or access code, triggers a second
 * read that also requires the UserSession logged-in flag; anything else opens the login page after
 * a delay. Automatic login goes through LoginService, either by pId or by username. Success opens
 * MainActivity with any actionType and actionArgument from the launching intent; failure shows a
 * message and falls back to the delayed login page.
 */
package dk.taltatix.beboerapp.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.ActivitySplashBinding
import dk.taltatix.beboerapp.models.Credentials
import dk.taltatix.beboerapp.models.core.auth.AuthenticationResult
import dk.taltatix.beboerapp.ui.splash.SplashViewModel
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.LoginService
import dk.taltatix.beboerapp.utils.UserSession

class SplashActivity : AppCompatActivity() {
    private lateinit var binding: ActivitySplashBinding
    private val viewModel by viewModels<SplashViewModel>()

    /**
     * Delay in milliseconds before LoginActivity opens, so 3000 means three seconds.
     */
    private val splashTimeOut = 3000L
    /**
     * Bound to the main looper, so the delayed navigation posted by navigateToLogin runs on the UI
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivitySplashBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        // This guard stops App Center from being started a second time when the activity is
        // recreated, for example after a rotation.
        if (!AppCenter.isConfigured()) {
            AppCenter.start(application, getString(R.string.appcenteridentifier), Analytics::class.java, Crashes::class.java)
        }
    }

    /**
     * The credential check lives here rather than in onCreate, so it repeats every time the
     * activity becomes visible again.
     */
    override fun onStart() {
        super.onStart()
        checkForDebug()

        checkForExistingUser()
    }

    private fun checkForExistingUser() {
        // Lets see if we have a saved user
        this.viewModel.retrieveCredentials(this.applicationContext, object : SplashViewModel.OnRetrieveAuthEntityListener {
            override fun onSuccess(entity: Credentials) {
                // The first matching branch wins. For example, an empty pId, username "a", an
                // empty password and accessCode "123" match the second branch.
                when {
                    // We have nemlogin details
                    entity.pId.isNotEmpty() -> {
                        loginUsingStoredCredentials()
                    }
                    // We have saved login details
                    entity.username.isNotEmpty() && (entity.password.isNotEmpty() || entity.accessCode.isNotEmpty()) -> {
                        loginUsingStoredCredentials()
                    }
                    // Just go to the Login page
                    else -> {
                        navigateToLogin()
                    }
                }
            }

            override fun onFailed(message: String) {
                navigateToLogin()
            }
        })

    }

    /**
     * Reads the credentials again and adds the UserSession check. Because the test is
     * loggedInState == true, both null and false fall through to the login page.
     */
    fun loginUsingStoredCredentials() {
        // Get the credentials
        this.viewModel.retrieveCredentials(this.applicationContext, object : SplashViewModel.OnRetrieveAuthEntityListener{
            override fun onSuccess(entity: Credentials) {
                when {
                    // We have nemlogin details and are still logged in
                    entity.pId.isNotEmpty() && UserSession.instance.loggedInState == true -> {
                        loginUsingSavedCredidentials(entity)
                    }
                    // We have saved login details and are still logged in
                    entity.username.isNotEmpty() && (entity.password.isNotEmpty() || entity.accessCode.isNotEmpty()) && UserSession.instance.loggedInState == true -> {
                        loginUsingSavedCredidentials(entity)
                    }
                    // Just go to the Login page
                    else -> {
                        navigateToLogin()
                    }
                }
            }

            override fun onFailed(message: String) {
                navigateToLogin()
            }

        })
    }

    /**
     * runOnUiThread runs the block at once on the main thread, or posts it there from any other
     * thread. The greeting uses the first space-separated word, so "Anna Hansen" becomes "Anna". A
     * non-empty pId takes priority over the username path.
     */
    private fun loginUsingSavedCredidentials(credentials: Credentials) {
        // Show a welcome message and a progress spinner
        this.runOnUiThread {
            if(!credentials.fullName.isBlank()) {
                binding.info.visibility = View.VISIBLE
                binding.info.text = resources.getString(R.string.welcome_back_user, credentials.fullName.split(" ")[0])
            }
            binding.progress.show()
        }

        // We have NemId settings
        if (credentials.pId.isNotEmpty()) {
            // Authenticate via NemId
            loginUsingNemId(credentials.pId)
        } else {
            this.login(credentials.username, credentials.password, credentials.accessCode, credentials.rememberMe)
        }
    }

    /**
     * Async Login Management Functions
     */
    fun login(username: String, password: String, accessCode: String, rememberCredentials: Boolean) {
        // Pick up any action passed with the launching intent
        var actionType: String? = null
        var actionArgument: String? = null
        // Both extras must be present; if only one is present, neither is forwarded to
        // MainActivity.
        if (this.intent != null && this.intent.hasExtra("actionType") && this.intent.hasExtra("actionArgument")) {
            actionType = this.intent.getStringExtra("actionType")
            actionArgument = this.intent.getStringExtra("actionArgument")
        }

        // Call the LoginService
        LoginService.instance.login(viewModel, username, password, accessCode, rememberCredentials, this.applicationContext, object : CoreApiService.OnResponseListener<AuthenticationResult> {
            // finish() removes the splash screen from the back stack, so pressing back in
            // MainActivity does not return here.
            override fun onSuccess(entity: AuthenticationResult) {
                val intent = Intent(this@SplashActivity, MainActivity::class.java)

                // Set Action Type and Argument
                if(!actionType.isNullOrBlank())
                {
                    // Only actionType is checked, so actionArgument can be forwarded as null.
                    if(!actionType.isNullOrBlank()) {
                        intent.putExtra("actionType", actionType)
                        intent.putExtra("actionArgument", actionArgument)
                    }
                }

                startActivity(intent)
                finish()
            }

            override fun onFailed(message: String) {
                // The message from the service is discarded, and the user sees a generic string
                // instead. A failed login and an unknown error map to different strings.
                onLoginFailed(resources.getString(R.string.error_failed_login))
            }

            override fun onError(message: String) {
                onLoginFailed(resources.getString(R.string.error_unknown))
            }
        })
    }

    /**
     * Follows the same intent-extra handling as login, but authenticates with the stored pId
     * through LoginService.loginViaNemId.
     */
    private fun loginUsingNemId(pid: String) {
        // Pick up any action passed with the launching intent
        var actionType: String? = null
        var actionArgument: String? = null
        if (this.intent != null && this.intent.hasExtra("actionType") && this.intent.hasExtra("actionArgument")) {
            actionType = this.intent.getStringExtra("actionType")
            actionArgument = this.intent.getStringExtra("actionArgument")
        }

        // Call the LoginService
        LoginService.instance.loginViaNemId(this.applicationContext, pid, false, object : CoreApiService.OnResponseListener<AuthenticationResult> {
            override fun onSuccess(entity: AuthenticationResult) {
                val intent = Intent(this@SplashActivity, MainActivity::class.java)

                // Set Action Type and Argument
                if(!actionType.isNullOrBlank())
                {
                    if(!actionType.isNullOrBlank()) {
                        intent.putExtra("actionType", actionType)
                        intent.putExtra("actionArgument", actionArgument)
                    }
                }

                startActivity(intent)
                finish()
            }

            override fun onFailed(message: String) {
                onLoginFailed(resources.getString(R.string.error_failed_login))
            }

            override fun onError(message: String) {
                this@SplashActivity.onLoginFailed(resources.getString(R.string.error_unknown))
            }
        })
    }

    /**
     * A null message leaves the info text as it is, which lets callers set their own text before
     * navigating.
     */
    fun navigateToLogin(message: String? = null) {
        this.runOnUiThread {
            if(message != null) {
                binding.info.visibility = View.VISIBLE
                binding.info.text = message
            }

            // The delayed post runs on the main looper and is not cancelled if the activity stops
            // first. A new post replaces one still pending, so a second credential check after the
            // activity comes back opens the login page once.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                val i = Intent(this, LoginActivity::class.java)
                startActivity(i)
                finish()
            }, splashTimeOut)
        }
    }

    /**
     * Hides the spinner and writes the message before calling navigateToLogin without a message.
     * The text therefore stays on screen for the full three-second delay before the login page
     * opens.
     */
    fun onLoginFailed(message: String) {
        this.runOnUiThread {
            binding.progress.hide()
            binding.info.text = message
            navigateToLogin()
        }
    }

    private fun checkForDebug() {
    }
}
