/*
 * Wizard step that lets the user pick the mesh node to connect to and keeps the view model's
 * selected box in step with that pick. The collected module state drives a LaunchedEffect: a state
 * needing selection starts a search, loading shows the searching view, and success turns
 * viewModel.boxInfos into the node list and picks a default. The chosen node is mapped back to its
 * BoxInfo through findBoxInfo and passed to selectBoxInfo, both from the effect and from taps on
 * the screen.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import app.milevik.MileVikRoute
import app.wizard.WizardStep

import stephandler.StepHandler

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.pelririo.milevik.MileVikSetupViewModel

class MileVikSelectMeshNodeStep(
    private val viewModel: MileVikSetupViewModel,
) : WizardStep(
    "MileVikModule_route_select_mesh_node_to_connect_to",
    "ee_screen_more_repeater_select_mesh_node_to_connect_to",
) {
    @Composable
    override fun Render(
        stepHandler: StepHandler,
    ) {
        val moduleState by viewModel.moduleState.collectAsStateWithLifecycle()
        var meshNodes: List<MeshNode> by remember { mutableStateOf(listOf()) }
        // Starts true, so the searching view shows until a success state brings at least one box.
        var isSearching: Boolean by remember { mutableStateOf(true) }

        // Starts from the view model's earlier selection, or null when there is none.
        var selectedMeshNode: MeshNode? by remember {
            mutableStateOf(viewModel.selectedBoxInfo?.let { boxInfo ->
                boxInfo.toMeshNode()
            })
        }

        // Runs on every recomposition, so a selection seeded from the view model alone does not
        // enable Next before any node has loaded.
        stepHandler.setNextEnabled(isEnabled = selectedMeshNode != null && meshNodes.isNotEmpty())

        // Restarts each time moduleState changes, and any state not listed throws
        // IllegalStateException through error.
        LaunchedEffect(moduleState) {
            when (moduleState) {
                is MileVikRoute.SelectMeshNodeToConnectTo.SelectionRequired -> {
                    isSearching = true
                    viewModel.searchAllMeshNodes()
                }

                is MileVikRoute.SelectMeshNodeToConnectTo.LoadingMeshNodesToConnectTo -> {
                    isSearching = true
                }

                is MileVikRoute.SelectMeshNodeToConnectTo.SuccessLoadingMeshNodesToConnectTo -> {

                    // Mesh list still empty: search again.
                    if (viewModel.boxInfos.isNotEmpty()) {
                        isSearching = false
                        meshNodes = viewModel.boxInfos.toMeshNodes()
                        // Keeps an earlier choice still among the found boxes; otherwise prefers
                        // the first mesh master and falls back to the first node.
                        selectedMeshNode = selectedMeshNode?.takeIf { selected ->
                            viewModel.boxInfos.any { boxInfo -> boxInfo.host == selected.udn }
                        } ?: meshNodes.firstOrNull { meshNode ->
                            meshNode.isMeshMaster
                        } ?: meshNodes.first()

                        // The elvis chain ends in meshNodes.first(), so selectedMeshNode is
                        // non-null here.
                        viewModel.selectBoxInfo(boxInfo = findBoxInfo(meshNode = selectedMeshNode!!))
                        // When exactly one node is found, the step marks itself completed without
                        // waiting for a tap.
                        if (meshNodes.size == 1) {
                            stepHandler.setCompleted(completed = true)
                        }
                    } else {
                        Logger.log("WizardStepMileVikSelectMeshNode", "run SearchAllMeshNodes again after zero findings")
                        // An empty result starts another search rather than showing an empty list.
                        viewModel.searchAllMeshNodes()
                    }
                }

                else -> error(message = "WizardStepMileVikSelectMeshNode received unexpected module state: $moduleState.")
            }
        }

        showSelectMeshNodeScreen(
            titleRes = viewModel.titleRes,
            boxInfoLabelModel = viewModel.selectedBoxInfo?.modelName.orEmpty(),
            isLoading = viewModel.isLoading,
            scanDevicesAction = {
                viewModel.searchAllMeshNodes()
            },
            selectedMeshNode = selectedMeshNode,
            onSelectMeshNode = { meshNode ->
                selectedMeshNode = meshNode
                viewModel.selectBoxInfo(boxInfo = findBoxInfo(meshNode = meshNode))
            },
            meshNodes = meshNodes,
            isSearching = isSearching,
        )
    }

    override fun onRefresh() {
        super.onRefresh()
        // The base refresh runs first, then the view model reloads.
        viewModel.refresh()
    }

    private fun findBoxInfo(meshNode: MeshNode): BoxInfo {
        // Matches the box host against the node udn; the !! throws NullPointerException if no box
        // in the current list has that host.
        return viewModel.boxInfos.firstOrNull { boxInfo -> boxInfo.host == meshNode.udn }!!
    }

    companion object
}
