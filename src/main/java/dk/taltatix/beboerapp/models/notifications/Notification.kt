/*
 * Data record for one user notification; after creation, only the read flag can change.
 */
package dk.taltatix.beboerapp.models.notifications

import java.util.Date

data class Notification (
        val action: NotificationAction,
        val created: Date,
        val createdBy: String,
        val description: String,
        val id: Int,
        val messageType: MobileMessageType,
        var isReadByUser: Boolean,
        val subject: String)
