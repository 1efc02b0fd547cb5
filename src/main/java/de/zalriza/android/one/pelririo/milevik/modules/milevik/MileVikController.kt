package de.zalriza.android.one.pelririo.milevik.modules.milevik

import de.zalriza.android.one.commondata.models.BoxInfo
import java.util.Stack
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.StateFlow
import mesh.ConnectionType
import app.setup3.RepeaterInfo
import states.MoreRepeaterRoute

/**
 * Route state and mesh setup operations shared by the wizard steps and module.
 */
interface MileVikController {
    /**
     * Waits until the current repeater is meshed
     */
    fun waitForCurrentRepeaterMeshed(withDelay: Duration = 0.seconds)

    /**
     * Waits until the current repeater is meshed or unavailable
     */
    fun waitForCurrentRepeaterMeshedOrUnavailable(withDelay: Duration = 0.seconds)

    fun clear()

    /**
     * Get the current state stack
     */
    fun getStateStack(): Stack<MoreRepeaterRoute>

    fun resetState()

    fun getSelectedMeshNode(): BoxInfo?

    fun getRepeaterBox(): BoxInfo?

    fun getMeshNodes(): List<BoxInfo>

    /**
     * Current route. The wizard reads its value to pick the next and previous screens.
     */
    fun getStateFlow(): StateFlow<MoreRepeaterRoute>

    /**
     * Renames the repeater
     * @param newName new name for the repeater
     */
    fun renameRepeater(newName: String)

    fun setCurrentState(targetState: MoreRepeaterRoute?)

    fun isRenameFirstDevice(): Boolean

    fun isMeshNodeSearchActive(): Boolean

    fun getRepeaterName(): String

    fun startSearch()

    fun getMeshNodeCount(): Int

    fun getConnectionTypeToMeshNode(): ConnectionType

    fun getRetryCount(): Int

    fun selectMeshNode(meshNodeToConnectTo: BoxInfo)

    fun isMeshSetupRunning(): Boolean

    fun isRepeaterMeshed(): Boolean

    fun isConnectedToLan(): Boolean

    fun setKnownInitialSetupRepeater(knownInitialSetupRepeater: RepeaterInfo?)

    fun refreshMeshNodes()

    fun stopSearch()

    fun retry()

    fun getMeshNodeToConnectTo(): BoxInfo?

    fun selectConnectionType(connectionTypeToMeshNode: ConnectionType)

    fun getRepeaterInfos(): List<RepeaterInfo>
}
