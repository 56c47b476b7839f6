/*
 * Lets the signed-in tenant edit phone, mobile and email, log out, open the lease screen and turn
 * biometric login on or off. Tenant data comes from the activity-scoped ProfileViewModel, and
 * setupTenant copies either the primary values or the "2" values into the three fields. Each edit
 * reruns checkIfEntryHasChanged through a shared TextWatcher, which makes the update button
 * clickable only when a valid entry differs from the stored data. The update button opens
 * ConfirmConsentFragment with a ProfileConsentListener built from this fragment. The biometric
 * switch reads and writes its state through UserSession and MainViewModel.
 */
package dk.taltatix.beboerapp.ui.profile

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.activities.LoginActivity
import dk.taltatix.beboerapp.databinding.FragmentProfileBinding
import dk.taltatix.beboerapp.models.Tenant
import dk.taltatix.beboerapp.ui.main.MainViewModel
import dk.taltatix.beboerapp.utils.LoginService
import dk.taltatix.beboerapp.utils.UserSession
import java.util.Locale

class ProfileFragment : Fragment() {


    private var _binding: FragmentProfileBinding? = null
    /**
     * Internal rather than private, so code elsewhere in the module can reach the binding and the
     * view model.
     */
    internal val binding get() = _binding!!
    private val mainViewModel: MainViewModel by activityViewModels()
    internal val viewModel: ProfileViewModel by activityViewModels()

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentProfileBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.tenant.observe(viewLifecycleOwner) {
            it?.let { setupTenant(it) }
        }

        // LiveData delivers only once the view lifecycle is started, after onViewCreated returns,
        // so the switch listener below is already attached here. Setting isChecked to true can
        // therefore also run that listener.
        mainViewModel.isFingerprintEnrolled.observe(viewLifecycleOwner) {
            if (it == null) return@observe

            if (it) {
                val preferences = requireContext().getSharedPreferences(resources.getString(R.string.key_userdata), android.content.Context.MODE_PRIVATE)
                if (preferences.getBoolean(resources.getString(R.string.key_use_biometric_login), false)) {
                    binding.useBiometricLoginSwitch.isChecked = true
                    if (context != null) {
                        mainViewModel.updateRememberCredentials(requireContext(), true)
                    }
                }
            } else {
                binding.useBiometricLoginSwitch.isChecked = false
            }
        }

        // A tenant already cached in the activity-scoped view model is shown at once; otherwise
        // loading starts and the tenant observer fills the fields when it arrives.
        if (viewModel.tenant.value == null) {
            viewModel.getTenant(requireActivity())
        } else {
            setupTenant(viewModel.tenant.value!!)
        }

        if (!UserSession.instance.settings.myLeaseSettings.title.isBlank()) {
            binding.navigateToMylease.text = UserSession.instance.settings.myLeaseSettings.title
        }

        binding.name.text = UserSession.instance.authenticationResult.fullName
        // The badge takes the first character of the first and last whitespace-separated words, so
        // "Jane Q Public" gives "JP", and a one-word name repeats its initial.
        val split = UserSession.instance.authenticationResult.fullName.split("\\s".toRegex()).toTypedArray()
        binding.badge.text = "" + split[0][0] + split[split.size - 1][0]

        binding.logoutButton.setOnClickListener {
            LoginService.instance.logout(requireContext())
            // The logged_out extra goes to LoginActivity, and finishing this activity keeps Back
            // from returning to the profile.
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra("logged_out", true)
            startActivity(intent)
            activity?.finish()
        }

        binding.updateButton.setOnClickListener {

            val confirmFragment = ConfirmConsentFragment(ProfileConsentListener(this))

            confirmFragment.show(parentFragmentManager, confirmFragment.tag)
        }

        binding.navigateToMylease.setOnClickListener { findNavController().navigate(R.id.action_profile_to_mylease) }


        // One watcher serves all three fields; only afterTextChanged does work.
        val afterTextChangedListener: TextWatcher = object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                checkIfEntryHasChanged()
            }
        }
        binding.telephone.addTextChangedListener(afterTextChangedListener)
        binding.mobilephone.addTextChangedListener(afterTextChangedListener)
        binding.email.addTextChangedListener(afterTextChangedListener)

        // Sets the button state before any edit, so it starts dimmed until a tenant is loaded.
        checkIfEntryHasChanged()

        // Visibility is decided first; the stored biometric state is then applied, before the
        // listener is attached, so this initial check does not run the listener.
        handleBiometricVisibility()
        binding.useBiometricLoginSwitch.isChecked = UserSession.instance.getBiometricState()
        binding.useBiometricLoginSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                val action = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Settings.ACTION_FINGERPRINT_ENROLL
                } else {
                    Settings.ACTION_SECURITY_SETTINGS
                }
                val biometricManager = BiometricManager.from(requireContext())
                // Open the enrollment settings only when no biometric is enrolled yet
                if (biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
                    startActivity(Intent(action))
                }

                // Turning the switch on records the choice and asks to remember credentials, even
                // when the user was sent to enrollment settings.
                if (context != null) {
                    UserSession.instance.setBiometricState(true)
                    mainViewModel.updateRememberCredentials(requireContext(), true)
                }
            } else {
                if (context != null) {
                    UserSession.instance.setBiometricState(false)
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun checkIfEntryHasChanged() {
        // Because && binds tighter than ||, the button is off when both phone fields are blank or
        // when email is blank. For example, phone "1234" with an empty mobile and an email entered
        // passes on to the comparison.
        if (viewModel.tenant.value == null)
        {
            binding.updateButton.isClickable = false
        }
        else if (binding.telephone.text.toString().isBlank() && binding.mobilephone.text.toString().isBlank() || binding.email.text.toString().isBlank())
            binding.updateButton.isClickable = false
        else {
            // The fields hold the "2" values for a co-tenant, and an empty field for a missing value
            val tenant = viewModel.tenant.value!!
            val isPrimaryTenant = UserSession.instance.authenticationResult.isPrimaryTenant
            binding.updateButton.isClickable =
                (binding.telephone.text.toString() != (if (isPrimaryTenant) tenant.telephone else tenant.telephone2).orEmpty() || binding.mobilephone.text.toString() != (if (isPrimaryTenant) tenant.mobile else tenant.mobile2).orEmpty() || binding.email.text.toString().lowercase(
                    Locale.ROOT) != (if (isPrimaryTenant) tenant.email else tenant.email2).orEmpty().lowercase(Locale.ROOT))
        }

        // Hints turn red only while both phone fields are empty, marking that at least one of them
        // is required.
        if (binding.telephone.text.toString().isBlank() && binding.mobilephone.text.toString().isBlank()) {
            binding.telephone.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.colorRed))
            binding.mobilephone.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.colorRed))
        } else {
            binding.telephone.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.colorGray60))
            binding.mobilephone.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.colorGray60))
        }

        // isClickable leaves the button enabled, so the alpha is the only visual cue: full for
        // clickable and half for not.
        binding.updateButton.alpha = if (binding.updateButton.isClickable) 1f else 0.5f
    }

    @SuppressLint("SetTextI18n")
    private fun setupTenant(data: Tenant) {
        // Clearing before appending lets a reload replace the old values. Each clear and append
        // fires the TextWatcher, so the button state is recomputed as the fields fill.
        binding.telephone.text?.clear()
        binding.mobilephone.text?.clear()
        binding.email.text?.clear()

        // A co-tenant sees and edits the "2" variants of each contact field.
        var isPrimaryTenant = UserSession.instance.authenticationResult.isPrimaryTenant
        if (isPrimaryTenant) {
            if (!data.telephone.isNullOrBlank())
                binding.telephone.text?.append(data.telephone)

            if (!data.mobile.isNullOrBlank())
                binding.mobilephone.text?.append(data.mobile)

            if (!data.email.isNullOrBlank())
                binding.email.text?.append(data.email)
        } else {
            if (!data.telephone2.isNullOrBlank())
                binding.telephone.text?.append(data.telephone2)

            if (!data.mobile2.isNullOrBlank())
                binding.mobilephone.text?.append(data.mobile2)

            if (!data.email2.isNullOrBlank())
                binding.email.text?.append(data.email2)
        }
        // The fields stay hidden behind the spinner until a tenant has been set once.
        binding.profilefields.visibility = View.VISIBLE
        binding.profilespinner.visibility = View.GONE
    }

    private fun handleBiometricVisibility() {
        if (context != null) {

            val action = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Settings.ACTION_FINGERPRINT_ENROLL
            } else {
                Settings.ACTION_SECURITY_SETTINGS
            }

            if (action.isEmpty()) {
                binding.useBiometricLoginSwitch.visibility = View.GONE
            } else {
                val biometricManager = BiometricManager.from(requireContext())
                // The switch is shown when biometrics work or when none are enrolled yet, so
                // turning it on can lead to enrollment. It is hidden when there is no hardware or
                // the hardware is unavailable. Any other result leaves the visibility from the
                // layout.
                when (biometricManager.canAuthenticate()) {
                    BiometricManager.BIOMETRIC_SUCCESS -> binding.useBiometricLoginSwitch.visibility = View.VISIBLE
                    BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                        binding.useBiometricLoginSwitch.visibility = View.GONE
                    }
                    BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                        binding.useBiometricLoginSwitch.visibility = View.GONE
                    }
                    BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                        binding.useBiometricLoginSwitch.visibility = View.VISIBLE
                    }
                }
            }
        }
    }
}
