/*
 * Stores the application in a static context field at startup and creates the default push
 * notification channel.
 */
package dk.taltatix.beboerapp

import android.app.Application
import android.content.Context
import dk.taltatix.beboerapp.helpers.PushNotificationHelper

class MainApplication : Application() {
    companion object {
        /**
         * Reading this before onCreate has assigned it throws, since it is lateinit.
         */
        lateinit var applicationContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        MainApplication.applicationContext = this
        PushNotificationHelper.createDefaultNotificationChannel(this)
    }
}
