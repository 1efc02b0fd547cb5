package de.zalriza.android.one.pelririo.viewmodels

import android.content.Context
import app.mesh.config.ConnectionType2
import app.mesh.config.MeshSetConfiguration
import app.router.info.RouterInfo
import app.router.info.RouterType
import app.tariff.ProductDetails
import connection.ConnectedClient
import device.info.SummaryState
import kotlinx.coroutines.flow.StateFlow
import mesh.route.MeshSetRoute
import java.util.Stack

/**
 * Public API of the view model for the mesh step of the initial box setup.
 */
interface MeshSetModuleViewModel {
    fun setConnectionType(type: ConnectionType2?)

    /**
     * Accepts null when the router type is unknown.
     */
    fun setMeshInformation(type: RouterType?)

    /**
     * Suspends the caller. expectedLazyRestartAfterAutoDetect defaults to false when omitted.
     */
    suspend fun startGeneralLoading(
        context: Context,
        expectedLazyRestartAfterAutoDetect: Boolean = false,
    )

    fun cancelLoading()

    fun openApp(context: Context)

    fun refreshConnections()

    fun reconnect()

    fun clearErrors()

    suspend fun checkBoxConnection(context: Context)

    /**
     * Shares its name with the no-argument setState3 of PelriRioViewModel4, so a class
     * implementing both gets two overloads.
     */
    fun setState(targetState: MeshSetRoute?)

    /**
     * The lists are non-null, so pass empty lists when nothing is known. The three single values
     * accept null.
     */
    fun updateDeviceInfo(
        internetConnections: List<ProductDetails>?,
        meshInformation: RouterInfo?,
        deviceInformation: SummaryState?,
        deviceMacs: List<String>,
        connectedTo: ConnectedClient?,
    )

    fun getRetryCount(): Int

    /** The connected router name for Success UI. */
    fun getPrimaryDeviceName(): String

    /** Complete setup configuration. */
    val meshSetSetupState: MeshSetConfiguration

    /** All active internet connections. */
    val internetConnections: List<ProductDetails>?

    /** True if device is connected. */
    val isConnected2: Boolean

    /** Navigation history of [MeshSetRoute] states. */
    val meshStateHistory: Stack<MeshSetRoute>

    /**
     * Read-only flow, kept separate from the mutable stateHistory stack.
     */
    fun getMeshSetState(): StateFlow<MeshSetRoute>
}
