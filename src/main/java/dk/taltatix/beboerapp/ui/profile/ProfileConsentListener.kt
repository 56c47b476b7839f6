/*
 * Sends the profile's edited telephone, mobile and email to the server once the consent dialog is
 * confirmed, then reports the outcome with a toast. The field values and the primary-tenant flag
 * are read before the request. The later update therefore uses what was sent, not what the fields
 * hold by then. A false result, a failure and an error all end in the same failure toast.
 */
package dk.taltatix.beboerapp.ui.profile

import android.widget.Toast
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.UserSession

/**
 * Sends the profile's contact fields once consent is given. On success the shown tenant takes the
 * new values, which also turns the update button off again.
 */
class ProfileConsentListener(private val fragment: ProfileFragment) : ConfirmConsentFragment.OnConsentListener {

    override fun onConsentGiven() {
        val activity = fragment.requireActivity()
        val telephone = fragment.binding.telephone.text.toString()
        val mobile = fragment.binding.mobilephone.text.toString()
        val email = fragment.binding.email.text.toString()
        // This flag decides which fields the server updates. On success it also decides which set
        // of tenant fields takes the values.
        val isPrimaryTenant = UserSession.instance.authenticationResult.isPrimaryTenant

        CoreAppService.instance.updateTenantContactInfo(telephone, mobile, email, isPrimaryTenant,
            object : CoreApiService.OnResponseListener<Boolean> {
                override fun onSuccess(result: Boolean) {
                    if (!result) {
                        // A server answer of false shows the same failure toast as a failed
                        // request.
                        onFailed("")
                        return
                    }
                    // The response may arrive off the main thread, and setting a LiveData value
                    // must happen on it.
                    activity.runOnUiThread {
                        fragment.viewModel.tenant.value?.let {
                            // Primary tenants own the main fields; other tenants the "2" fields.
                            if (isPrimaryTenant) {
                                it.telephone = telephone
                                it.mobile = mobile
                                it.email = email
                            } else {
                                it.telephone2 = telephone
                                it.mobile2 = mobile
                                it.email2 = email
                            }
                            // The same object is assigned again on purpose: setting a LiveData
                            // value always notifies observers, even when the reference is
                            // unchanged.
                            fragment.viewModel.tenant.value = it
                        }
                        Toast.makeText(activity, R.string.profile_update_success, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onFailed(message: String) {
                    activity.runOnUiThread {
                        Toast.makeText(activity, R.string.profile_update_failed, Toast.LENGTH_LONG).show()
                    }
                }

                override fun onError(message: String) {
                    onFailed(message)
                }
            })
    }
}
