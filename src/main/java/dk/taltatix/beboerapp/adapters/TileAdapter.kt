/*
 * Badge counts live in a map keyed by tile, apart from the tiles list. This lets setBadge run
 * before or after binding: it stores the count and redraws only that tile's cell, and each bind
 * reads the count back. A tap dispatches on the bound tile. Most tiles navigate through the
 * NavController, the complaint tile starts ComplaintActivity, and the four application tiles go
 * through a confirmation dialog into submitApplication. Its answer is moved to the main thread
 * before it navigates or shows a toast. Titles come from a string resource per tile, with the enum
 * name as fallback.
 */
package dk.taltatix.beboerapp.adapters

import android.app.AlertDialog
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView

import dk.taltatix.beboerapp.R
import dk.taltatix.beboerapp.databinding.ItemTileCellBinding
import dk.taltatix.beboerapp.models.TileIdentifier
import dk.taltatix.beboerapp.models.core.selfservice.CatApplication
import dk.taltatix.beboerapp.models.core.selfservice.DogApplication
import dk.taltatix.beboerapp.models.core.selfservice.OtherAnimalApplicaiton
import dk.taltatix.beboerapp.ui.selfservice.complaints.ComplaintActivity
import dk.taltatix.beboerapp.utils.CoreApiService
import dk.taltatix.beboerapp.utils.CoreAppService

/**
 * One cell per tile. A tap opens the tile's screen, or for the application tiles asks first and
 * then submits the application.
 */
class TileAdapter(
    private val tiles: List<TileIdentifier>,
    private val navController: NavController
) : RecyclerView.Adapter<TileAdapter.TileViewHolder>() {

    /**
     * A tile with no entry counts as 0. A count stored for a tile not in tiles is kept but never
     * shown.
     */
    private val badges = HashMap<TileIdentifier, Int>()

    /**
     * A count of 0 hides the badge.
     */
    fun setBadge(tile: TileIdentifier, count: Int) {
        badges[tile] = count
        // indexOf finds the first cell showing this tile. A tile missing from the list gives -1
        // and no redraw.
        val index = tiles.indexOf(tile)
        if (index >= 0) notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileViewHolder {
        return TileViewHolder(ItemTileCellBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: TileViewHolder, position: Int) {
        holder.bindModel(tiles[position])
    }

    override fun getItemCount(): Int = tiles.size

    inner class TileViewHolder(private val binding: ItemTileCellBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        private lateinit var tile: TileIdentifier

        init {
            itemView.setOnClickListener(this)
        }

        fun bindModel(tile: TileIdentifier) {
            this.tile = tile
            binding.title.text = getTitle(tile)
            // For example, setBadge(Messages, 3) shows "3". A missing entry, 0 or a negative count
            // hides the badge.
            val count = badges[tile] ?: 0
            binding.badge.text = count.toString()
            binding.badge.visibility = if (count > 0) View.VISIBLE else View.GONE
        }

        override fun onClick(v: View?) {
            // Dispatches on the tile from the last bind. The else branch makes tiles without a
            // destination do nothing on tap.
            when (tile) {
                TileIdentifier.Messages -> navController.navigate(R.id.nav_browse_messages)
                TileIdentifier.Economy -> navController.navigate(R.id.nav_economy)
                TileIdentifier.SelfService -> navController.navigate(R.id.nav_selfservice)
                TileIdentifier.Profile -> navController.navigate(R.id.nav_profile)
                TileIdentifier.SelfService_MyApplications -> navController.navigate(R.id.nav_selfservice_myapplications)
                TileIdentifier.SelfService_Termination -> navController.navigate(R.id.nav_selfservice_termination)
                TileIdentifier.SelfService_Installations -> navController.navigate(R.id.nav_selfservice_installations)
                // This tile starts a separate activity with the cell's context instead of
                // navigating.
                TileIdentifier.SelfService_Complaint -> itemView.context.startActivity(Intent(itemView.context, ComplaintActivity::class.java))
                TileIdentifier.SelfService_Complaints_List -> navController.navigate(R.id.nav_selfservice_complaints_list)
                TileIdentifier.Economy_LeaseRent -> navController.navigate(R.id.nav_economy_leaserent)
                TileIdentifier.Economy_LaundryConsumption -> navController.navigate(R.id.nav_economy_laundry)
                TileIdentifier.Economy_LeaseMaintenance -> navController.navigate(R.id.nav_economy_leasemaintenance)
                TileIdentifier.SelfService_Parabole,
                TileIdentifier.SelfService_Dog,
                TileIdentifier.SelfService_Cat,
                TileIdentifier.SelfService_OtherAnimals -> confirmApplication(tile)
                else -> {}
            }
        }

        private fun confirmApplication(tile: TileIdentifier) {
            // Cancel only dismisses the dialog; only the positive button sends a request.
            AlertDialog.Builder(itemView.context)
                .setTitle(getTitle(tile))
                .setMessage(R.string.selfservice_application_confirm)
                .setPositiveButton(R.string.yes) { _, _ -> submitApplication(tile) }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }

        private fun submitApplication(tile: TileIdentifier) {
            // The answer arrives on an OkHttp thread, so it is handled on the main thread. On
            // success the new application is shown in my applications.
            val listener = object : CoreApiService.OnResponseListener<Boolean> {
                override fun onSuccess(result: Boolean) {
                    Handler(Looper.getMainLooper()).post {
                        navController.navigate(R.id.nav_selfservice_myapplications)
                    }
                }

                // A failed answer and an error both end in the same toast.
                override fun onFailed(message: String) {
                    showFailed()
                }

                override fun onError(message: String) {
                    showFailed()
                }
            }

            // Only the four application tiles reach here, so else means OtherAnimals. Each animal
            // application is sent with a default-constructed body, and the satellite dish one with
            // none.
            when (tile) {
                TileIdentifier.SelfService_Parabole -> CoreAppService.instance.submitSatelliteDishApplication(listener)
                TileIdentifier.SelfService_Dog -> CoreAppService.instance.submitDogApplication(DogApplication(), listener)
                TileIdentifier.SelfService_Cat -> CoreAppService.instance.submitCatApplication(CatApplication(), listener)
                else -> CoreAppService.instance.submitOtherAnimalsApplication(OtherAnimalApplicaiton(), listener)
            }
        }

        private fun showFailed() {
            // Posted to the main looper because it is called from the network callback.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(itemView.context, R.string.selfservice_application_failed, Toast.LENGTH_LONG).show()
            }
        }

        private fun getTitle(tile: TileIdentifier): String {
            // Maps each tile to a string id. The else branch returns the raw enum name straight
            // away and skips the resource lookup.
            val id = when (tile) {
                TileIdentifier.Messages -> R.string.tile_messages
                TileIdentifier.Economy -> R.string.tile_economy
                TileIdentifier.SelfService -> R.string.tile_selfservice
                TileIdentifier.Profile -> R.string.tile_profile
                TileIdentifier.SelfService_MyApplications -> R.string.tile_myapplications
                TileIdentifier.SelfService_Termination -> R.string.tile_termination
                TileIdentifier.SelfService_Installations -> R.string.tile_installations
                TileIdentifier.SelfService_Parabole -> R.string.tile_parabole
                TileIdentifier.SelfService_Dog -> R.string.tile_dog
                TileIdentifier.SelfService_Cat -> R.string.tile_cat
                TileIdentifier.SelfService_OtherAnimals -> R.string.tile_otheranimals
                TileIdentifier.SelfService_Complaint -> R.string.tile_complaint
                TileIdentifier.SelfService_Complaints_List -> R.string.tile_complaints_list
                TileIdentifier.Economy_LeaseRent -> R.string.tile_leaserent
                TileIdentifier.Economy_LaundryConsumption -> R.string.tile_laundry
                TileIdentifier.Economy_LeaseMaintenance -> R.string.tile_leasemaintenance
                // No screen shows the remaining tiles.
                else -> return tile.name
            }
            // Resolved with the cell's context, so the current locale's string is used.
            return itemView.context.getString(id)
        }
    }
}
