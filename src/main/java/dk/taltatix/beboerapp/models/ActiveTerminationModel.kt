/*
 * Immutable, Java-serializable record of an active termination's instance, key, creation date and
 * note.
 */
package dk.taltatix.beboerapp.models

import java.io.Serializable
import java.util.Date

data class ActiveTerminationModel(val instanceId: Int, val key: String, val createdDate: Date, val noteId: Int) : Serializable
