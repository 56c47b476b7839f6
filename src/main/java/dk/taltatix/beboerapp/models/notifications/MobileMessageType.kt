package dk.taltatix.beboerapp.models.notifications

/**
 * A Silent message is not shown to the user; an Alert is.
 */
enum class MobileMessageType {
    Silent,
    Alert
}
