package dk.taltatix.beboerapp.helpers

import android.content.Context

class NemIdHelper {
    companion object {
        // Package of the NemID code app, which the NemID flow can switch to by deeplink
        private const val NEMID_CODE_APP_PACKAGE = "dk.e_nettet.mobilecodeapp"

        /**
         * True when the NemID code app is installed, so the parameters may ask for the app switch.
         */
        fun canDeeplink(context: Context): Boolean {
            return context.packageManager.getLaunchIntentForPackage(NEMID_CODE_APP_PACKAGE) != null
        }
    }
}
