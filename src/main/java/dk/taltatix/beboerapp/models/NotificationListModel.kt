/*
 * Names an ArrayList of Notification as its own concrete list type.
 */
package dk.taltatix.beboerapp.models

import dk.taltatix.beboerapp.models.notifications.Notification

class NotificationListModel : ArrayList<Notification>()
