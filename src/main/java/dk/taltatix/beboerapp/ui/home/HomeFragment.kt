/*
 * Draws the start screen as a two-column grid of tiles. getTiles picks the TileIdentifier entries
 * from the session's module settings, and TileAdapter receives that list together with the nav
 * controller.
 */
package dk.taltatix.beboerapp.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import dk.taltatix.beboerapp.adapters.TileAdapter
import dk.taltatix.beboerapp.databinding.FragmentHomeBinding
import dk.taltatix.beboerapp.models.TileIdentifier
import dk.taltatix.beboerapp.utils.UserSession

/**
 * The start screen. Its tiles follow the same module settings as the drawer menu in MainActivity.
 */
class HomeFragment : Fragment() {

    private var _binding: FragmentHomeBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.layoutManager = GridLayoutManager(context, 2)
        // getTiles runs only when the view is created, so a later change to the settings shows
        // only once the view is recreated.
        binding.recyclerView.adapter = TileAdapter(getTiles(), findNavController())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Without a session every tile but self-service is shown, as in the drawer menu.
     */
    private fun getTiles(): List<TileIdentifier> {
        val tiles: MutableList<TileIdentifier> = mutableListOf()
        // settings is read only when the session is initialized, so a missing session gives null
        // instead of touching data that was never set.
        val moduleSettings = if (UserSession.instance.isInitialized) UserSession.instance.settings.moduleSettings else null

        if (moduleSettings == null || moduleSettings.messages) {
            tiles.add(TileIdentifier.Messages)
        }

        if (moduleSettings == null || moduleSettings.isAnyEconomyModuleEnabled) {
            tiles.add(TileIdentifier.Economy)
        }

        // Self-service needs settings, the selfServiceAccess flag and at least one enabled
        // self-service module; null settings hide the tile.
        if (moduleSettings != null && moduleSettings.selfServiceAccess && moduleSettings.isAnySelfServiceModuleEnabled) {
            tiles.add(TileIdentifier.SelfService)
        }

        // Profile is added in every case and always last, so the list is never empty.
        tiles.add(TileIdentifier.Profile)
        return tiles
    }
}
