/*
 * Turns a Firebase Cloud Messaging data payload into the app's Notification model and registers
 * the default notification channel. Parsing reads fixed keys from the data map, then splits
 * ReferenceKey into ";"-separated key=value pairs. Any exception raised while parsing is logged
 * and turns the whole message into null. On API 26 and above, posting to defaultChannelId requires
 * that createDefaultNotificationChannel has run first.
 */
package dk.taltatix.beboerapp.helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.util.Log
import com.google.firebase.messaging.RemoteMessage
import dk.taltatix.beboerapp.models.notifications.MobileMessageType
import dk.taltatix.beboerapp.models.notifications.Notification
import dk.taltatix.beboerapp.models.notifications.NotificationAction
import java.util.Date

class PushNotificationHelper {
    companion object {
        const val notificationActionTypeKey = "actionType"
        const val notificationActionArgumentKey = "actionArgument"
        const val defaultChannelName = "Notifikationer"
        const val defaultChannelId = "defaultNotificationChannel"

        fun createNotificationFromRemoteMessage(remoteMessage: RemoteMessage): Notification? {
            try {
                // toBoolean is true only for "true" in any case; a missing key gives null, which
                // later selects Alert.
                val isSilent = remoteMessage.data["Silent"]?.toBoolean()

                val referenceKey = remoteMessage.data["ReferenceKey"]
                // A non-numeric id throws NumberFormatException, which the catch turns into null;
                // a missing id becomes -1 below.
                val notificationId = remoteMessage.data["NotificationId"]?.toInt()
                val body = remoteMessage.data["body"]
                val title = remoteMessage.data["title"]
                var createdBy: String? = null
                var category: String? = null
                var action: String? = null

                // Example: "CreatedBy=x;Action=open:task;Tag=t" gives createdBy "x", action "open"
                // and category "task", and Tag is ignored.
                if (referenceKey != null) {
                    val keyValues = referenceKey.split(";")
                    for (keyValue in keyValues) {
                        val keyValueSplit = keyValue.split("=")
                        val key = keyValueSplit[0]
                        var value = ""
                        // A pair without "=" gets an empty value; text after a second "=" is
                        // dropped.
                        if (keyValueSplit.size > 1) {
                            value = keyValueSplit[1]
                        }
                        when (key) {
                            "Tag" -> {}
                            "Created" -> {}
                            "CreatedBy" -> createdBy = value
                            "Action" -> {
                                // An Action value without ":" makes index 1 throw, so the whole
                                // notification becomes null.
                                action = value.split(":")[0]
                                category = value.split(":")[1]
                            }
                            else -> Log.d("PushNotificationHelper", "Unhandled key/value in ReferenceKey: $keyValue")
                        }
                    }
                }

                // toString on a null field yields the text "null" rather than an empty string, and
                // the timestamp is the time of parsing.
                return Notification(
                    NotificationAction(category.toString(), action.toString()),
                    Date(),
                    createdBy.toString(),
                    body.toString(),
                    notificationId ?: -1,
                    if (isSilent == true)
                        MobileMessageType.Silent
                    else
                        MobileMessageType.Alert,
                    false,
                    title.toString()
                )
            }
            catch (e: Exception) {
                Log.w("PushNotificationHelper", "Could not parse notification. $e")
                return null
            }
        }

        fun createDefaultNotificationChannel(context: Context) {
            // Channels only exist from API 26; calling createNotificationChannel again with the
            // same id does not create a duplicate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val importance = NotificationManager.IMPORTANCE_HIGH
                val mChannel = NotificationChannel(defaultChannelId, defaultChannelName, importance)
                mChannel.enableVibration(true)
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(mChannel)
            }
        }
    }
}
