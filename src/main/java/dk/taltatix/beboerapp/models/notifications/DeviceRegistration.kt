/*
 * Pairs a DevicePlatform with a device token for registering the device.
 */
package dk.taltatix.beboerapp.models.notifications

data class DeviceRegistration(
    val platform: DevicePlatform,
    val deviceToken: String
)
