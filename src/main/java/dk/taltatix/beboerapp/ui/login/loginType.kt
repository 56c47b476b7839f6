/*
 * Defines three login kinds as a plain enum without properties.
 */
package dk.taltatix.beboerapp.ui.login

enum class loginType {
    login,
    nemId,
    full
}
