/*
 * Shows one message held by the activity-scoped BrowseMessagesViewModel, which this fragment fills
 * from its arguments in onCreateView. It either passes in a serialized Message or loads a message
 * by id and refreshes the message list. onViewCreated then observes the view model's LiveData to
 * set the action bar title, the message fields and a failure text. Each message it shows is also
 * marked as read. The binding exists only between onCreateView and onDestroyView.
 */
package dk.taltatix.beboerapp.ui.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import dk.taltatix.beboerapp.databinding.FragmentViewMessageBinding
import dk.taltatix.beboerapp.helpers.DateHelper
import dk.taltatix.beboerapp.models.core.Message
import dk.taltatix.beboerapp.utils.UserSession

class ViewMessageFragment : Fragment() {

    private var _binding: FragmentViewMessageBinding? = null
    /**
     * Throws if used outside the window between onCreateView and onDestroyView, when _binding is
     * null.
     */
    private val binding get() = _binding!!

    /**
     * Scoped to the activity, so the message and list state are shared with other fragments of the
     * same activity.
     */
    private val viewModel: BrowseMessagesViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentViewMessageBinding.inflate(inflater, container, false)
        val bundle = arguments

        bundle?.getSerializable("model")?.let {
            viewModel.setMessage(it as Message)
        }

        // The id arrives as a string, and a missing or non-numeric value gives null and skips
        // loading; for example "42" loads message 42 and also reloads the list with the flag true.
        var messageId = bundle?.getString("messageId")?.toIntOrNull()
        if (messageId != null) {
            viewModel.getMessage(requireActivity(), messageId)
            viewModel.getMessages(requireActivity(), true)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the message title in the support action bar
        viewModel.currentMessageTitle.observe(viewLifecycleOwner) {
            (activity as AppCompatActivity).supportActionBar?.title = it
        }

        viewModel.message.observe(viewLifecycleOwner) {
            if (it == null) return@observe

            // When the setting is off, the sender view keeps whatever text the layout gives it.
            if (UserSession.instance.settings.messageSettings.showSender) {
                binding.sender.text = it.senderName
            }
            binding.date.text = DateHelper.formatDate(it.timestamp, "EEE 'd.' dd-MM-yy 'kl.' HH:mm")
            binding.title.text = it.title
            binding.description.text = it.text
            // Runs on every non-null emission of message, so a re-emitted message is marked as
            // read again.
            viewModel.markMessageAsRead(requireActivity(), it.messageId)
            binding.failmessage.visibility = View.GONE
        }

        viewModel.viewMessageFailMessage.observe(viewLifecycleOwner) {
            if (it == null) return@observe

            // Only the container is hidden, so failmessage stays visible alongside the now-empty
            // message area.
            binding.failmessage.text = it
            binding.messageContainer.visibility = View.GONE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
