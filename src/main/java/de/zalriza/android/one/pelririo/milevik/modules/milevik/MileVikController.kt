package de.zalriza.android.one.pelririo.milevik.modules.milevik

import de.zalriza.android.one.commondata.models.BoxInfo
import java.util.Stack
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.flow.StateFlow
import app.mesh.config.ConnectionType2 as ConnectionType
import app.setup3.RepeaterInfo
import app.milevik.MileVikRoute as MoreRepeaterRoute

/**
 * Route state and mesh setup operations shared by the wizard steps and module.
 */
interface MileVikController {
    /**
     * Waits until the current repeater is meshed
     */
    fun waitForCurrentRepeaterMeshed(withDelay: Duration = 0.seconds) = waitForCurrentRepeaterMeshed(withDelay.inWholeMilliseconds)

    /**
     * Waits until the current repeater is meshed or unavailable
     */
    fun waitForCurrentRepeaterMeshedOrUnavailable(withDelay: Duration = 0.seconds) =
        waitForCurrentRepeaterMeshedOrUnavailable(withDelay.inWholeMilliseconds)

    fun clear() = stateStack().clear()

    /**
     * Get the current state stack
     */
    fun getStateStack(): Stack<MoreRepeaterRoute> = stateStack()

    fun resetState() = clear()

    fun getSelectedMeshNode(): BoxInfo? = selectedMeshNode()

    fun getRepeaterBox(): BoxInfo? = currentRepeater()

    fun getMeshNodes(): List<BoxInfo> = meshNodes()

    /**
     * Current route. The wizard reads its value to pick the next and previous screens.
     */
    fun getStateFlow(): StateFlow<MoreRepeaterRoute> = stateFlow()

    /**
     * Renames the repeater
     * @param newName new name for the repeater
     */
    fun renameRepeater(newName: String) = setNewName(newName)

    fun setCurrentState(targetState: MoreRepeaterRoute?) = navigateTo(targetState)

    fun isRenameFirstDevice(): Boolean = hasNoRepeater() && stateFlow().value is MoreRepeaterRoute.RenameRepeater

    fun isMeshNodeSearchActive(): Boolean =
        stateFlow().value == MoreRepeaterRoute.SelectMeshNodeToConnectTo.LoadingMeshNodesToConnectTo

    fun getRepeaterName(): String = newName() ?: currentRepeater()?.modelName.orEmpty()

    fun startSearch() = searchAllMeshNodes()

    fun getMeshNodeCount(): Int = meshNodes().size

    fun getConnectionTypeToMeshNode(): ConnectionType = connectionType() ?: ConnectionType.WIFI

    fun getRetryCount(): Int = 0

    fun selectMeshNode(meshNodeToConnectTo: BoxInfo) = setMeshNodeToConnectTo(meshNodeToConnectTo)

    fun isMeshSetupRunning(): Boolean = stateFlow().value.let {
        it is MoreRepeaterRoute.MeshActivation || it is MoreRepeaterRoute.VerifyConnection.LoadingConnection
    }

    fun isRepeaterMeshed(): Boolean = currentRepeater()?.isSelected == true

    fun isConnectedToLan(): Boolean = connectionType() == ConnectionType.LAN

    fun setKnownInitialSetupRepeater(knownInitialSetupRepeater: RepeaterInfo?) =
        initializeMileVikModule(knownInitialSetupRepeater)

    fun refreshMeshNodes() = searchAllMeshNodes()

    fun stopSearch() {}

    fun retry() = changeStateSimply()

    fun getMeshNodeToConnectTo(): BoxInfo? = selectedMeshNode()

    fun selectConnectionType(connectionTypeToMeshNode: ConnectionType) = setConnectionType(connectionTypeToMeshNode)

    fun getRepeaterInfos(): List<RepeaterInfo> = knownRepeaters()

    // What MileVikViewModelImpl implements; the members above and below hand on to these.
    fun storeCurrentRepeater()
    fun stateStack(): Stack<MoreRepeaterRoute>
    fun searchNewRepeaterViaWifiAndWaitForMesh()
    fun selectedMeshNode(): BoxInfo?
    fun findFavoriteOrPairedMeshNode(): BoxInfo?
    fun meshNodes(): List<BoxInfo>
    fun stateFlow(): StateFlow<MoreRepeaterRoute>
    fun setNewName(newName: String)
    fun navigateTo(targetState: MoreRepeaterRoute?)
    fun isRenameAvailable(): Boolean
    fun hasNoRepeater(): Boolean
    fun newName(): String?
    fun searchAllMeshNodes()
    fun totalSteps(): Int
    fun connectionType(): ConnectionType?
    fun deviceIconRes(): Int
    fun setMeshNodeToConnectTo(meshNodeToConnectTo: BoxInfo)
    fun isRepeaterFavorite(): Boolean
    fun isRepeaterTelbeVia(): Boolean
    fun isRepeaterBox(): Boolean
    fun waitForCurrentRepeaterMeshedOrUnavailable(withDelay: Long)
    fun initializeMileVikModule(knownInitialSetupRepeater: RepeaterInfo?)
    fun renameCurrentRepeater()
    fun waitForCurrentRepeaterMeshed(withDelay: Long)
    fun changeStateSimply()
    fun searchNewRepeaterViaLan()
    fun currentRepeater(): BoxInfo?
    fun setConnectionType(connectionTypeToMeshNode: ConnectionType)
    fun knownRepeaters(): List<RepeaterInfo>

    // The names app.milevik.resolveState reads the flow by.
    fun moduleState(): StateFlow<MoreRepeaterRoute> = stateFlow()
    fun boxInfo(): BoxInfo? = currentRepeater()
    fun enteredRepeaterName(): String? = newName()
    fun selectedConnectionType(): ConnectionType? = connectionType()
    /** The repeater shown on the rename screen as "#n": the stored ones and the one added now. */
    fun repeaterColorId(): Int = totalSteps()
    /**
     * A stored repeater waits for its name while no new one is being added: the one from the
     * initial setup (or the last one added), first in the queue.
     */
    fun hasRepeaterQueue(): Boolean = hasNoRepeater() && knownRepeaters().isNotEmpty()
    fun repeaterQueue(): List<RepeaterInfo> = knownRepeaters().asReversed()
}
