/*
 * Keeps the state of one task's view screen in LiveData: fetchTask asks AppService for the task
 * and passes this view model to FetchTaskListener, addNewComment appends a locally built comment
 * to the current task, and markCommentsAsRead reports the task's comments as read at most once per
 * view model. setNavbarTitle copies the task's title into taskName, so it shows a title only after
 * task holds a value.
 */
package dk.taltatix.beboerapp.ui.tasks.viewtask

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.taltatix.beboerapp.models.Comment
import dk.taltatix.beboerapp.models.FullTaskModel
import dk.taltatix.beboerapp.utils.ApiService
import dk.taltatix.beboerapp.utils.AppService
import dk.taltatix.beboerapp.utils.MemoryCache
import dk.taltatix.beboerapp.utils.UserSession
import java.util.Date

class ViewTaskViewModel : ViewModel() {
    val task = MutableLiveData<FullTaskModel>()
    val showViewPager = MutableLiveData<Boolean>()
    val taskName = MutableLiveData<String>()

    /**
     * Set only after the server confirms the read marking, so a failed or rejected call lets the
     * next markCommentsAsRead try again.
     */
    private var _commentsMarkedAsRead = false

    fun fetchTask(taskId: Long, activity: Activity) {
        AppService.instance.getTask(taskId, FetchTaskListener(activity, this, taskId))
    }

    fun setShowViewPager(state: Boolean) {
        showViewPager.value = state
    }

    fun addNewComment(message: String, activity: FragmentActivity) {
        val newComment = Comment(
            UserSession.instance.authenticationResult.fullName, 0,
            Date(), false, 0, true, message, Date()
        )

        // LiveData.value may only be set on the main thread, so the change is posted there.
        activity.runOnUiThread {
            val current = task.value
            current?.comments?.add(newComment)

            // The comment list was changed in place, so the same object is assigned again to
            // notify observers; if task is null, nothing is added and it stays null.
            task.value = current
        }
    }

    fun markCommentsAsRead() {
        if (task.value == null || _commentsMarkedAsRead) return

        AppService.instance.markCommentsAsRead(
            UserSession.instance.authenticationResult.jwt,
            task.value!!.taskId,
            object : ApiService.OnResponseListener<Boolean> {
                override fun onSuccess(success: Boolean) {
                    // A false result counts as not done: the flag stays unset and the cached badge
                    // count is kept.
                    if (!success) return
                    MemoryCache.instance.tasksBadgeCount = null
                    task.value!!.unreadTenantComments = 0
                    _commentsMarkedAsRead = true
                }

                override fun onError(message: String) {
                    // Ignore error
                }

                override fun onFailed(message: String) {
                    // Ignore failed
                }
            }
        )
    }

    fun setNavbarTitle() {
        taskName.value = task.value?.title
    }
}
