/*
 * Shows a single image with Picasso and can optionally delete it. The image comes from the
 * arguments as either a plain Attachment or an ExtendedAttachment. onViewCreated reads the
 * arguments and calls one handler, which resolves the URL to load and uses an authenticated
 * Picasso instance when the complaint flag is set. Deleting removes the item from a list held by
 * an activity-scoped view model and then goes back. The isEditable flag controls both the up arrow
 * and whether the delete action is shown.
 */
package dk.taltatix.beboerapp.ui.image

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.squareup.picasso.Callback
import com.squareup.picasso.OkHttp3Downloader
import com.squareup.picasso.Picasso
import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.FragmentViewimageBinding
import dk.taltatix.beboerapp.helpers.ImageHelper
import dk.taltatix.beboerapp.models.Attachment
import dk.taltatix.beboerapp.models.ExtendedAttachment
import dk.taltatix.beboerapp.ui.selfservice.complaints.ComplaintViewModel
import dk.taltatix.beboerapp.ui.tasks.builder.TaskBuilderViewModel
import dk.taltatix.beboerapp.utils.CoreAppService
import okhttp3.OkHttpClient

class ViewImageFragment : Fragment() {

    private val binding: FragmentViewimageBinding get() = _binding!!
    private var _binding: FragmentViewimageBinding? = null
    /**
     * Only one of the two attachment fields is expected to be set; if both are set, the plain
     * attachment is shown and is also the one that gets deleted.
     */
    private var attachment: Attachment? = null
    private var extendedAttachment: ExtendedAttachment? = null
    private var isEditable = false
    private var isComplaint = false
    private var complaintPicasso: Picasso? = null

    private val taskBuilderViewModel: TaskBuilderViewModel by activityViewModels()
    private val complaintViewModel: ComplaintViewModel by activityViewModels()
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentViewimageBinding.inflate(layoutInflater, container, false)
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.getSerializable("attachment")?.let {
            attachment = it as Attachment
        }

        arguments?.getSerializable("extendedAttachment")?.let {
            extendedAttachment = it as ExtendedAttachment
        }

        // Without arguments the safe call yields null and the assertion throws, so this fragment
        // must always be opened with an arguments bundle.
        isEditable = arguments?.getBoolean("isEditable", false)!!
        isComplaint = arguments?.getBoolean("isComplaint", false)!!

        // If neither attachment is present, nothing is loaded and the spinner stays visible.
        if (attachment != null) {
            handleAttachment()
        } else if (extendedAttachment != null) {
            handleExtendedAttachment()
        }
    }

    private fun handleAttachment() {
        getCorrectPicassoInstance(isComplaint).apply {
            attachment?.apply {
                if (url.isNotEmpty()) {
                    val imageUrl = if (!url.contains("content://")) {
                        if (url.contains("file://") || isComplaint) url else
                            ImageHelper.createImageUrl(url)
                    } else url

                    load(imageUrl).fit()
                        .centerInside()
                        .into(binding.photoView, object : Callback {
                            override fun onSuccess() {
                                binding.photoViewSpinner.visibility = View.GONE
                            }

                            // A failed load shows a toast and leaves the viewer, so the user is
                            // never left looking at an empty image.
                            override fun onError(e: Exception) {
                                Toast.makeText(context, R.string.viewimage_couldnotload, Toast.LENGTH_LONG).show()
                                findNavController().popBackStack()
                            }
                        })
                }
            }
        }
    }

    private fun handleExtendedAttachment() {
        getCorrectPicassoInstance(isComplaint).apply {
            extendedAttachment?.apply {
                if (url.isNotEmpty()) {
                    // Here the complaint flag does not bypass createImageUrl, although it still
                    // decides which Picasso instance loads the URL.
                    val imageUrl = if (!url.contains("content://")) {
                        if (!url.contains("file://")) ImageHelper.createImageUrl(url) else url
                    } else url

                    load(imageUrl).fit()
                        .centerInside()
                        .into(binding.photoView, object : Callback {
                            override fun onSuccess() {
                                binding.photoViewSpinner.visibility = View.GONE
                            }

                            override fun onError(e: Exception) {
                                Toast.makeText(context, R.string.viewimage_couldnotload, Toast.LENGTH_LONG).show()
                                findNavController().popBackStack()
                            }
                        })
                }
            }
        }
    }

    /**
     * The up indicator is only changed in edit mode; otherwise the action bar keeps whatever it
     * already had.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        if (isEditable) {
            (activity as AppCompatActivity).supportActionBar?.setDisplayHomeAsUpEnabled(true)
            (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)

        // Clearing the menu first removes items added by other menu owners, so a read-only viewer
        // shows no actions at all.
        menu.clear()
        if (isEditable) {
            inflater.inflate(R.menu.view_image, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.action_delete) {
            if (attachment != null) {
                // The list is changed in place and then assigned back, because setting the value
                // is what notifies the observers. Which list is changed depends on the attachment
                // type, not on isComplaint.
                taskBuilderViewModel.attachments.value!!.remove(attachment)
                taskBuilderViewModel.attachments.value = taskBuilderViewModel.attachments.value
            } else if (extendedAttachment != null) {
                complaintViewModel.pendingAttachments.value!!.remove(extendedAttachment)
                complaintViewModel.pendingAttachments.value = complaintViewModel.pendingAttachments.value
            }

            // Going back closes the viewer after the delete, so it never goes on showing an item
            // that has been removed.
            activity?.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    // Answers authentication challenges with the current JWT
    private fun initCustomHttpClient(): OkHttpClient {
        // The JWT is read when a challenge arrives, not when the client is built, so a token
        // replaced in between is the one sent.
        return OkHttpClient.Builder()
            .authenticator { route, response ->
                response.request.newBuilder()
                    .header("Authorization", "JWT ${CoreAppService.instance.jwt}")
                    .build()
            }.build()
    }

    // Complaint images need an authenticated client; others use the shared instance
    private fun getCorrectPicassoInstance(isComplaint: Boolean) =
        if (isComplaint) {
            // Every call builds a new Picasso and OkHttp client, so complaint images share no
            // memory cache across calls. It is shut down with the view.
            Picasso.Builder(
                this@ViewImageFragment.requireContext())
                .downloader(OkHttp3Downloader(initCustomHttpClient())).build().also { complaintPicasso = it }
        } else Picasso.get()

    /**
     * complaintPicasso holds the last instance this fragment built, which is the one its handler
     * used for loading.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // A load still running would call back into a viewer that has closed.
        if (isComplaint) complaintPicasso?.shutdown() else Picasso.get().cancelRequest(binding.photoView)
    }
}
