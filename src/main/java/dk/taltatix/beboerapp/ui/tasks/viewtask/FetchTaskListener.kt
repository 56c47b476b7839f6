/*
 * Handles the answer to a single task fetch. A success stores the task in ViewTaskViewModel and
 * refreshes the title there. A failure or error is only logged with its task id, so the screen
 * keeps waiting.
 */
package dk.taltatix.beboerapp.ui.tasks.viewtask

import android.app.Activity
import android.util.Log
import dk.taltatix.beboerapp.models.FullTaskModel
import dk.taltatix.beboerapp.utils.ApiService

class FetchTaskListener(
        private val activity: Activity,
        private val viewModel: ViewTaskViewModel,
        private val taskId: Long
) : ApiService.OnResponseListener<FullTaskModel> {

    override fun onSuccess(result: FullTaskModel) {
        // The LiveData value is assigned rather than posted, so this has to run on the main
        // thread.
        activity.runOnUiThread {
            viewModel.task.value = result
            viewModel.setNavbarTitle()
        }
    }

    override fun onFailed(message: String) {
        Log.w("ViewTaskViewModel", "Failed retrieving task $taskId. $message")
    }

    override fun onError(message: String) {
        Log.w("ViewTaskViewModel", "Error retrieving task $taskId. $message")
    }
}
