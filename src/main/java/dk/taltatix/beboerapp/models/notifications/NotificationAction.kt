package dk.taltatix.beboerapp.models.notifications

/**
 * From an "Action" value "a:b", action is "a" and category is "b"; category comes first here.
 */
data class NotificationAction(
    val category: String,
    val action: String
)
