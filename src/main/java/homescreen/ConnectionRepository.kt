package homescreen

import app.home.model.HomeScreenHeaderDevice
import de.zalriza.android.branolia.core.domain.DomainObject
import de.zalriza.android.branolia.core.domain.DomainResult
import kotlinx.coroutines.flow.Flow

/**
 * Data repository to observe the internet connection state
 */
interface ConnectionRepository : DomainObject {

    /**
     * returns the mesh info as a flow of [DomainResult]
     */
    fun observeMeshInfo(): Flow<DomainResult<HomeScreenHeaderDevice>>

    /**
     * returns the current internet state with a Flow of [ActiveState]
     */
    fun observeInternetState(): Flow<ActiveState>

    /**
     * returns the current active state of the connection with a Flow of [ActiveState]
     */
    fun observeActiveState(): Flow<ActiveState>
}
