/*
 * The device platforms a registration can name; Android is the only one.
 */
package dk.taltatix.beboerapp.models.notifications

enum class DevicePlatform {
    Android
}
