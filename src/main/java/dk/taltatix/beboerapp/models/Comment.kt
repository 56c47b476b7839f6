/*
 * Immutable value for one comment: author, text, timestamps and visibility flags.
 */
package dk.taltatix.beboerapp.models

import java.util.Date

data class Comment(
  val createdBy: String,
  val createdById: Int,
  val createdDate: Date,
  val external: Boolean,
  val id: Int,
  val isTenant: Boolean,
  val text: String,
  val timeRead: Date
)
