package dk.taltatix.beboerapp.ui.message

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.adapters.NewMessagesAdapter
import dk.taltatix.beboerapp.adapters.OldMessagesAdapter
import dk.taltatix.beboerapp.databinding.FragmentBrowseMessagesBinding
import dk.taltatix.beboerapp.models.core.Message

class BrowseMessagesFragment : Fragment() {

    private val viewModel: BrowseMessagesViewModel by activityViewModels()
    private var _binding: FragmentBrowseMessagesBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBrowseMessagesBinding.inflate(inflater, container, false)

        subscribeOldAdapter(setupOldList())
        subscribeNewAdapter(setupNewList())
        return binding.root
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view  , savedInstanceState)
        binding.widget.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        binding.innerLayout.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)

        binding.viewAllMessages.setOnClickListener {
            viewModel.viewAllNewMessages.value = !viewModel.viewAllNewMessages.value!!

            if (viewModel.messages.value !== null) {
                viewModel.sortMessages(viewModel.messages.value!!)
            }

            if (viewModel.viewAllNewMessages.value!!) {
                binding.viewAllMessages.text =
                    requireContext().getString(R.string.see_less_messages)
                binding.showMoreLessIcon.setImageResource(R.drawable.ic_caret_up)

            } else {
                binding.viewAllMessages.text =
                    requireContext().getString(R.string.see_all_messages)
                binding.showMoreLessIcon.setImageResource(R.drawable.ic_caret_down)
            }
        }

        if (viewModel.messages.value == null)
        {
            viewModel.getMessages(requireActivity())
        }

        viewModel.isRefreshing.observe(viewLifecycleOwner) {
            when(it) {
                true -> {
                    binding.progressBar.visibility = View.VISIBLE
                    binding.emptyState.visibility = View.GONE
                }
                else -> {
                    binding.progressBar.visibility = View.GONE
                }
            }
        }

        viewModel.noOldMessages.observe(viewLifecycleOwner) {
            when(it) {
                true -> {
                    if(!viewModel.isRefreshing.value!!) {
                        binding.emptyState.visibility = View.VISIBLE
                        binding.oldMessages.visibility = View.GONE
                        return@observe
                    }
                }
                else -> {}
            }

            binding.emptyState.visibility = View.GONE
            binding.oldMessages.visibility = View.VISIBLE
        }

        // A failed call shows its text in place of the empty state.
        viewModel.failedMessage.observe(viewLifecycleOwner) {
            binding.emptyState.text = it
            binding.emptyState.visibility = View.VISIBLE
        }

        viewModel.noNewMessages.observe(viewLifecycleOwner) {
            when(it) {
                true -> {
                   binding.widget.visibility = View.GONE
                }
                else -> {
                    binding.widget.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun subscribeOldAdapter(adapter: OldMessagesAdapter) {
        viewModel.oldMessages.observe(viewLifecycleOwner) { messages ->
            adapter.submitList(messages)
        }
    }

    private fun subscribeNewAdapter(adapter: NewMessagesAdapter) {
        viewModel.newMessages.observe(viewLifecycleOwner) { messages ->
            adapter.submitList(messages)
        }
        viewModel.viewAllNewMessagesVisible.observe(viewLifecycleOwner) {
            binding.viewAllMessages.visibility = if(it) View.VISIBLE else View.GONE
            binding.showMoreLessIcon.visibility = if(it) View.VISIBLE else View.GONE
        }
    }

    private fun setupOldList(): OldMessagesAdapter {
        val adapter = OldMessagesAdapter { item ->
            onMessageClicked(
                item
            )
        }

        binding.list.adapter = adapter
        val layoutManager = LinearLayoutManager(requireContext())
        binding.list.layoutManager = layoutManager

        if (binding.list.itemDecorationCount == 0) {
            val decoration = DividerItemDecoration(
                binding.list.context, layoutManager.orientation
            )
            binding.list.addItemDecoration(decoration)
        }
        return adapter
    }

    private fun setupNewList(): NewMessagesAdapter {
        val adapter = NewMessagesAdapter { item ->
            onMessageClicked(
                item
            )
        }
        binding.newMessagesList.adapter = adapter

        val layoutManager = LinearLayoutManager(requireContext())
        binding.newMessagesList.layoutManager = layoutManager

        if (binding.newMessagesList.itemDecorationCount == 0) {
            val decoration = DividerItemDecoration(
                binding.newMessagesList.context, layoutManager.orientation
            )
            binding.newMessagesList.addItemDecoration(decoration)
        }
        return adapter
    }

    private fun onMessageClicked(
        model: Message
    ) {

        val bundle = bundleOf("model" to model)
        findNavController().navigate(
            R.id.action_messages_to_view_message,
            bundle
        )
    }
}
