/*
 * Holds a challenge and a flow response as two plain strings.
 */
package dk.taltatix.beboerapp.models.nemid

data class NemIdResult(
    val challenge: String,
    val flowResponse: String
)
