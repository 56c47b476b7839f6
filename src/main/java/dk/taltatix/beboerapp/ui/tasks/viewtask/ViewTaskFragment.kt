/*
 * ViewTaskViewModel is the source of the task: onViewCreated observes its title and task, and
 * fetches only when the model holds no task yet. Each task that arrives rebuilds the status,
 * description and comment list, then marks the comments read. Sending a comment disables the
 * button until the server answers, and on success the model is told to add the comment. The
 * binding exists only between onCreateView and onDestroyView, so late callbacks reach it through
 * _binding and do nothing once it is null.
 */
package dk.taltatix.beboerapp.ui.tasks.viewtask

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.FragmentViewtaskBinding
import dk.taltatix.beboerapp.databinding.ItemCommentCellBinding
import dk.taltatix.beboerapp.helpers.DateHelper
import dk.taltatix.beboerapp.helpers.TaskHelper
import dk.taltatix.beboerapp.models.Comment
import dk.taltatix.beboerapp.models.FullTaskModel
import dk.taltatix.beboerapp.models.Period
import dk.taltatix.beboerapp.models.SlimTaskModel
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService

/**
 * Shows one task with its comments, opened with "taskId" and, from a comment notification,
 * "navigateToComments".
 */
class ViewTaskFragment : Fragment() {

    private var _binding: FragmentViewtaskBinding? = null
    /**
     * This throws outside the view's lifetime, so network callbacks and posted runnables use
     * _binding instead.
     */
    private val binding get() = _binding!!

    private val viewModel: ViewTaskViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentViewtaskBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing bundle or key both give 0, and the fetch is still made with that id.
        val taskId = arguments?.getLong("taskId") ?: 0L
        val navigateToComments = arguments?.getBoolean("navigateToComments", false) ?: false

        viewModel.taskName.observe(viewLifecycleOwner) {
            (activity as AppCompatActivity).supportActionBar?.title = it
        }

        viewModel.task.observe(viewLifecycleOwner) {
            // The task is null until the first fetch delivers it.
            if (it == null) return@observe

            binding.progress.visibility = View.GONE
            binding.title.text = it.title
            binding.status.text = getStatusText(it)
            binding.description.text = it.description
            setupComments(it.comments)
            // A recreated view gets the stored task again, so this runs again too.
            viewModel.markCommentsAsRead()

            // The flag stays set for the fragment's life, so every task delivery scrolls again.
            if (navigateToComments) {
                // Posting waits for layout so commentsTitle.top is measured, and the view may be
                // gone by the time this runs.
                binding.root.post { _binding?.let { b -> b.root.smoothScrollTo(0, b.commentsTitle.top) } }
            }
        }

        binding.sendCommentButton.setOnClickListener { sendComment(taskId) }

        if (viewModel.task.value == null) {
            viewModel.fetchTask(taskId, requireActivity())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * TaskHelper formats list entries, so the task is given to it in that form. The first planned
     * period is the one shown.
     */
    private fun getStatusText(task: FullTaskModel): String {
        // With no planned period, both ends of the Period are null.
        val planned = task.planned.firstOrNull()
        // When statusTimestamp is null, the creation time stands in for it.
        val slimTask = SlimTaskModel(task.taskId, task.title, task.status, false, "",
            Period(planned?.start, planned?.end), task.statusTimestamp ?: task.createdTimestamp, "")
        return TaskHelper.formatTaskListString(requireContext(), slimTask)
    }

    private fun setupComments(comments: List<Comment>) {
        // The list is cleared first so that a re-delivered task does not duplicate its cells.
        binding.commentsLayout.removeAllViews()
        for (comment in comments) {
            val cell = ItemCommentCellBinding.inflate(layoutInflater, binding.commentsLayout, false)
            cell.commentAuthor.text = comment.createdBy
            cell.commentDate.text = DateHelper.formatDate(comment.createdDate, DateHelper.LONG_FORMATTED_DATE)
            cell.commentText.text = comment.text
            binding.commentsLayout.addView(cell.root)
        }
    }

    /**
     * The comment is shown once the server has accepted it.
     */
    private fun sendComment(taskId: Long) {
        val message = binding.commentField.text.toString()
        // A blank message does nothing and leaves the button enabled.
        if (message.isBlank()) return

        // The activity is taken now, because requireActivity throws once the fragment is detached,
        // which can happen before the answer arrives.
        val activity = requireActivity()
        // The button stays disabled until an answer, so a second tap cannot send the comment
        // twice.
        binding.sendCommentButton.isEnabled = false
        CoreAppService.instance.addCommentToTask(taskId, message, object : CoreApiService.OnEmptyResponseListener {
            override fun onSuccess() {
                viewModel.addNewComment(message, activity)
                activity.runOnUiThread {
                    // The field is cleared only after success, so a failed send keeps the text for
                    // a retry.
                    _binding?.commentField?.text?.clear()
                    _binding?.sendCommentButton?.isEnabled = true
                }
            }

            // This parameter shadows the comment text. The server's message is not shown to the
            // user, only a fixed string.
            override fun onFailed(message: String) {
                activity.runOnUiThread {
                    Toast.makeText(activity, R.string.viewtask_comment_failed, Toast.LENGTH_LONG).show()
                    _binding?.sendCommentButton?.isEnabled = true
                }
            }

            override fun onError(message: String) {
                // An error is treated exactly like a failure.
                onFailed(message)
            }
        })
    }
}
