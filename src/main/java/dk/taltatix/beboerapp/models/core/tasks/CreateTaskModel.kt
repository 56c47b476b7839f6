/*
 * A new task's title and description, sent under the JSON keys title and description.
 */
package dk.taltatix.beboerapp.models.core.tasks

import com.google.gson.annotations.SerializedName

data class CreateTaskModel(
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String
)
