/*
 * Groups the login fields, the remember-me choice, pId and full name in one immutable value.
 */
package dk.taltatix.beboerapp.models

data class Credentials(
  val username: String,
  val accessCode: String,
  val password: String,
  val rememberMe: Boolean,
  val pId: String,
  val fullName: String
)
