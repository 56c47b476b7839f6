/*
 * Each push message is handed to PushNotificationHelper; a null result or a Silent message type
 * posts nothing. Otherwise the message's action and category go as extras into an intent for
 * SplashActivity, which is wrapped in a PendingIntent. A notification showing the subject and
 * description is then posted, and the notification id is shared by the PendingIntent and the
 * posted notification.
 */
package dk.taltatix.beboerapp.helpers

import android.app.PendingIntent
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dk.taltatix.beboerapp.activities.SplashActivity
import dk.taltatix.beboerapp.models.notifications.MobileMessageType

/**
 * Turns push messages into notifications. Opening one starts the app with the message's action,
 * which SplashActivity passes on to MainActivity after sign-in.
 */
class MessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        val notification = PushNotificationHelper.createNotificationFromRemoteMessage(remoteMessage) ?: return
        if (notification.messageType == MobileMessageType.Silent) return

        // "Action=Task:42" gives the action type "Task" and the argument "42".
        val intent = Intent(this, SplashActivity::class.java)
        intent.putExtra(PushNotificationHelper.notificationActionTypeKey, notification.action.action)
        intent.putExtra(PushNotificationHelper.notificationActionArgumentKey, notification.action.category)
        // notification.id is the request code here, and FLAG_UPDATE_CURRENT is set. A later
        // message with the same id therefore overwrites this intent's extras, and notify below
        // replaces its notification.
        val pendingIntent = PendingIntent.getActivity(this, notification.id, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val builder = NotificationCompat.Builder(this, PushNotificationHelper.defaultChannelId)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(notification.subject)
            .setContentText(notification.description)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
        NotificationManagerCompat.from(this).notify(notification.id, builder.build())
    }
}
