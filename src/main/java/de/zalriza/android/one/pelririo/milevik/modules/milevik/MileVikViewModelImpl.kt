/*
 * Drives a step-by-step flow that adds repeaters to a mesh. The current route lives in a
 * MutableStateFlow, and a collector pushes each observed route onto a stack used for back
 * navigation. Per-repeater fields hold the chosen mesh node, connection type, found repeater and
 * pending name, and a list keeps the repeaters already finished. Search and wait methods launch
 * coroutines in viewModelScope that call polling use cases, store the repeater they return and
 * then set the state from resolveState(). initializeMileVikModule sets the first route and starts
 * the collector, so it must run before the stack fills; storeCurrentRepeater closes one repeater
 * and clears the per-repeater fields for the next.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.boxinfo2.isTelbeViaModel
import app.boxinfo2.toBoxSummary
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.homenetwork.usecases.RenameFriendlyNameUseCase
import de.zalriza.android.branolia.pelririo.usecases.BoxInfoUseCase2
import de.zalriza.android.branolia.pelririo.usecases.meshset.MeshNodeSearchUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.SearchForNewRepeaterConnectedByLanPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.WaitForRepeaterMeshedBySerialPollingUseCase
import de.zalriza.android.branolia.pelririo.usecases.meshset.WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase
import de.zalriza.android.one.commondata.models.BoxInfo
import icons.DeviceIconMapper
import featureflags.ConditionalFeature
import kotlin.time.Duration.Companion.milliseconds
import app.mesh.config.ConnectionType2
import navigation.resolvePreviousState
import app.product.type.ProductType
import app.setup3.RepeaterInfo
import app.milevik.MileVikRoute
import app.milevik.resolveState
import java.util.Stack
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class MileVikViewModelImpl constructor(
    private val pollSearchForNewRepeaterConnectedByLan: SearchForNewRepeaterConnectedByLanPollingUseCase,
    private val searchForNewRepeaterConnectedByWifiWps: MeshNodeSearchUseCase,
    private val searchAllFritzProductMeshNodes: BoxInfoUseCase2,
    private val waitForRepeaterMeshedBySerialPolling: WaitForRepeaterMeshedBySerialPollingUseCase,
    private val waitForRepeaterMeshedOrUnavailableBySerialPollingUseCase: WaitForRepeaterMeshedOrUnavailableBySerialPollingUseCase,
    private val renameFriendlyName: RenameFriendlyNameUseCase,
) : ViewModel(), MileVikController {

    companion object

    // JVM names apart from the controller's setConnectionType and renameRepeater(newName).
    @set:JvmName("storeConnectionType")
    private var connectionType: ConnectionType2? = null

    /**
     * The mesh node the user chose; it feeds selectedMeshNode, the icon and the favorite, TelbeVia
     * and box checks, and storeCurrentRepeater clears it.
     */
    private var meshNodeToConnectTo: BoxInfo? = null
    /**
     * The repeater found by the current search, later replaced by mesh-polling results; it is null
     * between repeaters, which is what hasNoRepeater reports.
     */
    private var repeater: BoxInfo? = null
    /**
     * Name entered through setNewName; renaming prefers it over the repeater's modelName, and
     * storing prefers it over the summary's friendlyName.
     */
    private var pendingName: String? = null
    /**
     * Repeaters finished in this session, in order; knownRepeaters hands out copies and totalSteps
     * is derived from its size.
     */
    private val repeaterInfos = mutableListOf<RepeaterInfo>()
    /**
     * Replaced as a whole by searchAllMeshNodes and empty until that search returns, so lookups
     * made earlier find nothing.
     */
    private var boxInfos = listOf<BoxInfo>()

    /**
     * StateFlow drops a value equal to the current one and may skip quick successive ones, so the
     * stack does not receive every assignment made here.
     */
    private val state = MutableStateFlow<MileVikRoute>(MileVikRoute.StatusUnknown)
    private val stack = Stack<MileVikRoute>()

    /**
     * The null check must come first because isRenameAvailable calls last() on the list.
     * isMeshMaster is tested before isPartOfMeshSet, so a master wins if both hold. For example, a
     * last repeater that is in a mesh set but not master, with repeater renaming enabled, gives
     * MeshRepeater(its friendlyName, 1).
     */
    private fun initialRepeaterState(): MileVikRoute {
        val lastRepeater = repeaterInfos.lastOrNull()
        return when {
            lastRepeater == null -> MileVikRoute.ConnectRepeaterToPower
            !isRenameAvailable() -> MileVikRoute.ConnectRepeaterToPower
            lastRepeater.isMeshMaster -> MileVikRoute.RenameRepeater.MeshMaster(
                knownRepeaters().last().friendlyName
            )

            lastRepeater.isPartOfMeshSet -> MileVikRoute.RenameRepeater.MeshRepeater(
                knownRepeaters().last().friendlyName,
                1
            )

            else -> MileVikRoute.RenameRepeater.SingleRepeater(knownRepeaters().last().friendlyName)
        }
    }

    @JvmName("renameRepeaterAt")
    private fun renameRepeater(ipToRename: String?) {
        // For example, with no pending name and a repeater whose modelName is set, the model name
        // is sent as the new friendly name.
        val newName = pendingName ?: repeater?.modelName

        // An empty IP or name ends in ErrorState without launching the rename.
        if (ipToRename.isNullOrEmpty() || newName.isNullOrEmpty()) {
            state.value = MileVikRoute.SavingRepeaterName.ErrorState
            return
        }

        viewModelScope.launch {
            renameFriendlyName(ipToRename, newName).collect {
                state.value = when (it) {
                    is DomainResult.ErrorResult<*> -> MileVikRoute.SavingRepeaterName.ErrorState
                    is DomainResult.LoadingResult<*> -> MileVikRoute.SavingRepeaterName.SavingState
                    is DomainResult.SuccessResult<*> -> MileVikRoute.SavingRepeaterName.SuccessState
                }
            }
        }
    }

    /**
     * With no current repeater, nothing is added, but the per-repeater fields are still reset
     * below.
     */
    override fun storeCurrentRepeater() {
        currentRepeater()?.let {
            // The stored name is the one the user entered if there is one, otherwise the summary's
            // own friendlyName.
            it.toBoxSummary().let { repeater ->
                repeater.friendlyName = pendingName ?: repeater.friendlyName
                repeaterInfos.add(repeater)
            }
        }

        pendingName = null
        repeater = null
        connectionType = null
        meshNodeToConnectTo = null
    }

    /**
     * Returns the live stack that the collector fills, not a copy.
     */
    override fun stateStack(): Stack<MileVikRoute> {
        return stack
    }

    /**
     * The WPS search gets the currently loaded mesh nodes and Long.MAX_VALUE as its limit, then
     * the found repeater is polled by serial until it is meshed.
     */
    override fun searchNewRepeaterViaWifiAndWaitForMesh() {
        viewModelScope.launch {
            repeater =
                searchForNewRepeaterConnectedByWifiWps.searchForNewRepeater(meshNodes(), Long.MAX_VALUE)
            Logger.debug(
                "MileVikViewModel",
                """
                            searchNewRepeaterAndVerifyMeshAfterWps:
                             | Repeater found: $repeater
                             | Waiting ${
                    RepeaterTimeouts.restartDelay().milliseconds
                } for possible additional restart (e.g. language change)
                            """.trimIndent()
            )
            // Give the repeater time for a possible additional restart
            delay(RepeaterTimeouts.restartDelay())
            // The serial number is asserted non-null with !!, so this step needs the search to
            // have returned a repeater.
            repeater = waitForRepeaterMeshedBySerialPolling.invoke(
                repeater?.serialNumber!!,
                Long.MAX_VALUE
            )
            state.value = this@MileVikViewModelImpl.resolveState()
            Logger.debug(
                "MileVikViewModel",
                "searchNewRepeaterAndVerifyMeshAfterWps - process with flow ${state.value}"
            )
        }
    }

    override fun selectedMeshNode(): BoxInfo? {
        return meshNodeToConnectTo
    }

    /**
     * The first node in list order that is a favorite or paired wins; null when none matches or
     * nodes are not loaded yet.
     */
    override fun findFavoriteOrPairedMeshNode(): BoxInfo? {
        return meshNodes().firstOrNull { boxInfo -> (boxInfo.isFavorite || boxInfo.isPaired) }
    }

    override fun meshNodes(): List<BoxInfo> {
        return boxInfos
    }

    override fun stateFlow(): StateFlow<MileVikRoute> {
        return state
    }

    /**
     * The name is stored before the state is recomputed.
     */
    override fun setNewName(newName: String) {
        pendingName = newName
        state.value = resolveState()
    }

    /**
     * When resolvePreviousState yields null, the flow restarts at the initial repeater route;
     * otherwise the resolved route is set and then immediately recomputed with resolveState.
     */
    override fun navigateTo(targetState: MileVikRoute?) {
        val resolvedState = stateStack().resolvePreviousState(targetState, state.value)
        if (resolvedState == null) {
            state.value = initialRepeaterState()
            return
        }

        state.value = resolvedState
        state.value = resolveState()
    }

    /**
     * Calls last() on repeaterInfos, which throws on an empty list. For example, a mesh master
     * with only the repeater flag enabled gives false.
     */
    override fun isRenameAvailable(): Boolean {
        return (ConditionalFeature.RENAME_MESH_MASTER_DURING_EE.isAvailable && repeaterInfos.last().isMeshMaster)
                || (ConditionalFeature.RENAME_MESH_REPEATER_DURING_EE.isAvailable && !repeaterInfos.last().isMeshMaster)
    }

    override fun hasNoRepeater(): Boolean {
        return currentRepeater() == null
    }

    override fun newName(): String? {
        return pendingName
    }

    /**
     * Success is set only if the state is still Loading, so a route set elsewhere during the fetch
     * is not overwritten.
     */
    override fun searchAllMeshNodes() {
        viewModelScope.launch {
            state.value = MileVikRoute.SelectMeshNodeToConnectTo.LoadingMeshNodesToConnectTo
            boxInfos = searchAllFritzProductMeshNodes.fetchBoxInfos()
            if (state.value == MileVikRoute.SelectMeshNodeToConnectTo.LoadingMeshNodesToConnectTo) {
                state.value =
                    MileVikRoute.SelectMeshNodeToConnectTo.SuccessLoadingMeshNodesToConnectTo
            }
        }
    }

    /**
     * Counts the repeater in progress, so two stored repeaters give 3.
     */
    override fun totalSteps(): Int {
        return repeaterInfos.size + 1
    }

    override fun connectionType(): ConnectionType2? {
        return connectionType
    }

    /**
     * Falls back to the default large colored icon when no node is selected or it has no serial
     * number.
     */
    override fun deviceIconRes(): Int {
        return selectedMeshNode()?.serialNumber?.let { serialNumber ->
            DeviceIconMapper.getIconResId(serialNumber, DeviceIconMapper.IconSize.COLORED_LARGE)
        } ?: DeviceIconMapper.defaultIconResIds.getValue(DeviceIconMapper.IconSize.COLORED_LARGE)
    }

    override fun setMeshNodeToConnectTo(meshNodeToConnectTo: BoxInfo) {
        this.meshNodeToConnectTo = meshNodeToConnectTo
    }

    /**
     * False when no mesh node is selected.
     */
    override fun isRepeaterFavorite(): Boolean {
        val selectedMeshNode = selectedMeshNode()
        if (selectedMeshNode != null) {
            return selectedMeshNode.isFavorite
        }
        return false
    }

    /**
     * False when no mesh node is selected.
     */
    override fun isRepeaterTelbeVia(): Boolean {
        val selectedMeshNode = selectedMeshNode()
        if (selectedMeshNode != null) {
            return selectedMeshNode.isTelbeViaModel()
        }
        return false
    }

    /**
     * A missing node or serial gives null, which never equals BOX, so the result is false.
     */
    override fun isRepeaterBox(): Boolean {
        return selectedMeshNode()?.serialNumber?.let { ProductType.fromModelName(it) } == ProductType.BOX
    }

    /**
     * The polling result is discarded and repeater stays unchanged; only the state is recomputed
     * once polling returns.
     */
    override fun waitForCurrentRepeaterMeshedOrUnavailable(withDelay: Long) {
        viewModelScope.launch {
            delay(withDelay)
            waitForRepeaterMeshedOrUnavailableBySerialPollingUseCase.invoke(
                repeater?.serialNumber!!,
                Long.MAX_VALUE
            )
            state.value = this@MileVikViewModelImpl.resolveState()
        }
    }

    /**
     * The known repeater is added before the initial route is chosen so that route can offer
     * renaming it. StateFlow hands the collector its current value first, so the initial route is
     * pushed too. Each call launches a further collector on the same stack.
     */
    override fun initializeMileVikModule(knownInitialSetupRepeater: RepeaterInfo?) {
        knownInitialSetupRepeater?.let { repeaterInfos.add(it) }
        state.value = initialRepeaterState()

        viewModelScope.launch {
            state.collect {
                stateStack().add(it)
                Logger.debug("MileVikViewModel", "current state is $it")
            }
        }
    }

    /**
     * After storeCurrentRepeater has cleared the repeater, the last stored repeater is renamed by
     * its ip; otherwise the host of the current repeater's URI is used.
     */
    override fun renameCurrentRepeater() {
        if (hasNoRepeater()) {
            renameRepeater(knownRepeaters().last().ip)
            return
        }

        renameRepeater(repeater?.uri?.host)
    }

    /**
     * Unlike the WPS path, a result is adopted only if its serial matches the one polled for.
     */
    override fun waitForCurrentRepeaterMeshed(withDelay: Long) {
        viewModelScope.launch {
            delay(withDelay)
            val pollingResult =
                waitForRepeaterMeshedBySerialPolling.invoke(
                    repeater?.serialNumber!!,
                    Long.MAX_VALUE
                )

            // The result is only accepted when its serialNumber matches the one polled for.
            // Otherwise repeater and state stay as they are.
            if (pollingResult?.serialNumber == repeater?.serialNumber) {
                repeater = pollingResult
                state.value = this@MileVikViewModelImpl.resolveState()
            }
        }
    }

    /**
     * The old route is captured before resolving so the log shows both sides of the change.
     */
    override fun changeStateSimply() {
        val oldState = state.value
        val newState = resolveState()

        Logger.debug(
            "MileVikViewModel",
            "${oldState.describe()} has triggered a simple module state change to $newState."
        )

        state.value = newState
    }

    /**
     * The LAN path neither delays nor waits for meshing; the state is resolved as soon as the
     * polling returns a repeater.
     */
    override fun searchNewRepeaterViaLan() {
        viewModelScope.launch {
            repeater = pollSearchForNewRepeaterConnectedByLan.invoke(Long.MAX_VALUE)

            state.value = this@MileVikViewModelImpl.resolveState()

            Logger.debug(
                "MileVikViewModel",
                "searchNewRepeaterAndVerifyMeshAfterLan - found repeater $repeater - stop polling and process with flow ${state.value}"
            )
        }
    }

    override fun currentRepeater(): BoxInfo? {
        return repeater
    }

    override fun setConnectionType(connectionTypeToMeshNode: ConnectionType2) {
        connectionType = connectionTypeToMeshNode
    }

    /**
     * A snapshot copy, so callers cannot change the stored list.
     */
    override fun knownRepeaters(): List<RepeaterInfo> {
        return repeaterInfos.toList()
    }

}
