/*
 * Holds the attachments list for building a task; it starts as an empty list rather than null.
 */
package dk.taltatix.beboerapp.ui.tasks.builder

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.taltatix.beboerapp.models.Attachment

class TaskBuilderViewModel : ViewModel() {
    val attachments = MutableLiveData<ArrayList<Attachment>>()

    init {
        attachments.value = ArrayList()
    }
}
