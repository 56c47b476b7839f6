/*
 * Binds the applications array to cells that show type, status, created date and an unread marker.
 * A tap does two separate things. For an unread item it starts the server call, and on success it
 * sets isRead on that model and recounts the unread items in the whole array into the memory
 * cache's self-service badge count. It then redraws the row. Separately, when a response note id
 * exists, it navigates at once without waiting for that call.
 */
package dk.taltatix.beboerapp.adapters

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView

import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.ItemApplicationCellBinding
import dk.taltatix.beboerapp.helpers.DateHelper
import dk.taltatix.beboerapp.models.ApplicationModel
import dk.taltatix.beboerapp.models.core.selfservice.ApplicationStatus
import dk.taltatix.beboerapp.models.core.selfservice.ApplicationType
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService
import dk.taltatix.beboerapp.utils.MemoryCache

/**
 * Unread applications are marked. Tapping an unread one marks it as seen on the server, and one
 * with a response opens the response document.
 */
class MyApplicationsAdapter(
    val applicationList: Array<ApplicationModel>,
    private val navController: NavController
) : RecyclerView.Adapter<MyApplicationsAdapter.ApplicationViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ApplicationViewHolder {
        return ApplicationViewHolder(ItemApplicationCellBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ApplicationViewHolder, position: Int) {
        holder.bindModel(applicationList[position])
    }

    override fun getItemCount(): Int = applicationList.size

    inner class ApplicationViewHolder(private val binding: ItemApplicationCellBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        private lateinit var model: ApplicationModel

        init {
            itemView.setOnClickListener(this)
        }

        fun bindModel(model: ApplicationModel) {
            this.model = model
            // This when is an expression, so it must cover every ApplicationType value; a new type
            // needs a string here before it compiles.
            binding.type.setText(when (model.type) {
                ApplicationType.SatelliteDish -> R.string.tile_parabole
                ApplicationType.Dog -> R.string.tile_dog
                ApplicationType.Cat -> R.string.tile_cat
                ApplicationType.OtherAnimals -> R.string.tile_otheranimals
                ApplicationType.Installation -> R.string.tile_installations
            })
            // Each ApplicationStatus value needs its own string for the same reason.
            binding.status.setText(when (model.status) {
                ApplicationStatus.Created -> R.string.applicationstatus_created
                ApplicationStatus.Approved -> R.string.applicationstatus_approved
                ApplicationStatus.Rejected -> R.string.applicationstatus_rejected
            })
            binding.date.text = DateHelper.formatDate(model.created, DateHelper.DATE_ONLY_FORMATTED_DATE)
            binding.unread.visibility = if (model.isRead) View.GONE else View.VISIBLE
        }

        override fun onClick(v: View?) {
            // The local val holds the model bound at tap time, so the callback updates that object
            // even if the holder is rebound before the answer arrives.
            val model = this.model
            if (!model.isRead) {
                CoreAppService.instance.markApplicationAsSeenByTenant(model.id, object : CoreApiService.OnEmptyResponseListener {
                    override fun onSuccess() {
                        // The answer arrives on an OkHttp thread. The cached badge count follows
                        // the list.
                        Handler(Looper.getMainLooper()).post {
                            model.isRead = true
                            // For example, with 5 applications of which 2 were unread, marking one
                            // sets the badge count to 1.
                            MemoryCache.instance.selfserviceBadgeCount = applicationList.count { !it.isRead }
                            // The row is looked up by indexOf when the answer arrives, not by the
                            // holder's position at tap time.
                            notifyItemChanged(applicationList.indexOf(model))
                        }
                    }

                    // Failures and errors change nothing, so the item stays unread and a later tap
                    // sends the call again.
                    override fun onFailed(message: String) {
                    }

                    override fun onError(message: String) {
                    }
                })
            }

            // The response is a tenant document, fetched by its note id the way the termination
            // document is.
            model.responseNoteId?.let {
                // The note id is passed under the key the document screen reads.
                navController.navigate(R.id.nav_view_document, bundleOf("activeTermination" to it))
            }
        }
    }
}
