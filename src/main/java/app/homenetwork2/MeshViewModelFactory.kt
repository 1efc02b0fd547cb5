/*
 * Builds MeshViewModel instances whose header is fixed to the home network and mesh group, passing
 * in the converter and tracking this factory was given.
 */
package app.homenetwork2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.zalriza.android.one.homenetwork.adapter.HomeNetworkAdapter
import de.zalriza.android.one.homenetwork.utils.WelreVexConverter
import tracking.Tracking

/**
 * Factory for creating MeshViewModel instances.
 */
class MeshViewModelFactory(
    private val welreVexConverter: WelreVexConverter,
    private val tracking: Tracking,
) : ViewModelProvider.Factory {

    /**
     * modelClass is not consulted: every call builds a new MeshViewModel with a fresh header view
     * model and casts it to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        val headerViewModel = MeshModelGroupViewModel(modelGroup = HomeNetworkAdapter.HeaderType.HOME_NETWORK_AND_MESH)
        return MeshViewModel(
            welreVexConverter = welreVexConverter,
            meshViewHeaderViewModel = headerViewModel,
            tracking = tracking
        ) as T
    }
}
