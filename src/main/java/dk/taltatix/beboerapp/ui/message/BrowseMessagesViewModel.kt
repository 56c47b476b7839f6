package dk.taltatix.beboerapp.ui.message

import android.app.Activity
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dk.taltatix.beboerapp.models.core.Message
import dk.taltatix.beboerapp.utils.ApiService
import dk.taltatix.beboerapp.utils.AppService
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache
import dk.taltatix.beboerapp.utils.UserSession

class BrowseMessagesViewModel : ViewModel() {
    val messages: MutableLiveData<MutableList<Message>> = MutableLiveData()
    val isRefreshing = MutableLiveData<Boolean>()


    val failedMessage = MutableLiveData<String>()

    val currentMessageTitle = MutableLiveData<String>()
    val oldMessages = MutableLiveData<MutableList<Message>>()
    val newMessages = MutableLiveData<MutableList<Message>>()
    val viewAllNewMessages = MutableLiveData<Boolean>()
    val viewAllNewMessagesVisible = MutableLiveData<Boolean>()

    val noNewMessages = MutableLiveData<Boolean>()
    val noOldMessages = MutableLiveData<Boolean>()

    val message = MutableLiveData<Message?>()
    val fetchingMessage = MutableLiveData<Boolean>()
    val viewMessageFailMessage = MutableLiveData<String>()

    init {
        viewAllNewMessages.value = false
        viewAllNewMessagesVisible.value = false
        message.value = null
    }

    fun getMessages(activity: Activity, ignoreCache: Boolean = false) {
        this.isRefreshing.value = true
        CoreAppService.instance.getMessages(
            ignoreCache,
            object : CoreApiService.OnResponseListener<Array<Message>> {
                override fun onSuccess(result: Array<Message>) {
                    activity.runOnUiThread {
                        messages.value = result.toMutableList()
                        isRefreshing.value = false
                        sortMessages(result.toMutableList())
                    }
                }

                override fun onFailed(message: String) {
                    isRefreshing.postValue(false)
                    failedMessage.postValue(message)
                }

                override fun onError(message: String) {
                    isRefreshing.postValue(false)
                    failedMessage.postValue(message)
                }
            })
    }

    fun getMessage(activity: Activity, messageId: Int) {
        fetchingMessage.value = true
        CoreAppService.instance.getMessage(
            messageId,
            object : CoreApiService.OnResponseListener<Message> {
                override fun onSuccess(result: Message) {
                    activity.runOnUiThread {
                        message.value = result
                        fetchingMessage.value = false
                        setNavbarTitle(result)
                    }
                }

                override fun onFailed(message: String) {
                    fetchingMessage.postValue(false)
                    viewMessageFailMessage.postValue(message)
                }

                override fun onError(message: String) {
                    fetchingMessage.postValue(false)
                    viewMessageFailMessage.postValue(message)
                }
            })
    }

    fun setMessage(message:Message) {
        this.message.value = message
    }

    fun setNavbarTitle(item: Message) {
        currentMessageTitle.value = item.title
    }

    fun sortMessages(messages: MutableList<Message>) {
        // first: read messages, second: unread messages
        val readAndUnread = messages.partition { it.isRead }

        if (readAndUnread.second.isEmpty()) {
            noNewMessages.postValue(true)
        }
        else {
            val sortedNewMessagesList =
                readAndUnread.second.sortedByDescending { it.messageId }

            when {
                viewAllNewMessages.value != null && viewAllNewMessages.value!! -> this.newMessages.postValue(
                    ArrayList(sortedNewMessagesList)
                )
                readAndUnread.second.isNotEmpty() -> this.newMessages.postValue(
                    ArrayList(sortedNewMessagesList.take(2))
                )
            }
            noNewMessages.postValue(false)
        }


        this.oldMessages.postValue(
            ArrayList(readAndUnread.first.sortedByDescending { it.messageId })
        )

        if (readAndUnread.first.isEmpty()){
            noOldMessages.postValue(true)
        }
        else {
            noOldMessages.postValue(false)
        }

        //tal > 2
        if (readAndUnread.second.size < 3) {
            viewAllNewMessagesVisible.postValue(false)
        } else {
            viewAllNewMessagesVisible.postValue(true)
        }
    }

    fun markMessageAsRead(activity: Activity, messageId: Int) {
        activity.runOnUiThread {
            messages.value.let {
                val idx = it?.indexOfFirst { message ->
                    message.messageId == messageId
                } ?: return@runOnUiThread

                if (idx == -1) {
                    return@runOnUiThread
                }
                it[it.indexOfFirst { message ->
                    message.messageId == messageId
                }].isRead = true

                messages.value = it
                sortMessages(it)
            }
        }

        AppService.instance.markMessageAsRead(
            UserSession.instance
                .authenticationResult.jwt,
            messageId,
            object : ApiService.OnResponseListener<Boolean> {
                override fun onSuccess(result: Boolean) {
                    MemoryCache.instance.messagesBadgeCount = null
                }

                override fun onFailed(message: String) {
                    Log.d("markMessageAsRead", "onFailed: $message")
                }

                override fun onError(message: String) {
                    Log.d("markMessageAsRead", "onError: $message")
                }
            })
    }
}
