/*
 * Loads the mesh node list of one box and logs it as JSON through Gson. Canceled requests,
 * unsupported features and EOF errors are each logged and turned into null, so callers see them as
 * missing data. Any other exception is logged as an error and rethrown.
 */
package app.datasource

import com.google.gson.Gson
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.exceptions.RequestCanceledException
import de.zalriza.efa.api.models.homenetwork.MeshNode
import java.io.EOFException

/**
 * [MeshNodesSource] that loads data directly from fritz box.
 */
class MeshNodesDataSource : MeshNodesSource {

    override suspend fun loadMeshNodes(macAddress: String): List<MeshNode>? = try {
        val box = BoxConnectionManagerProvider.manager.getClient(macAddress)
        val meshNetworkApi = box.homeNetworkApi
        val start = System.currentTimeMillis()
        // The JSON log is written inside also, before the node list is returned unchanged.
        meshNetworkApi.meshNodes.nodes.also {
            val gson = Gson()
            val json = gson.toJson(it)
            Logger.logJson(json)
        }
    }
    catch (e: RequestCanceledException) {
        Logger.w(TAG, "MeshData loading canceled", e)
        null
    }
    catch (e: FeatureUnavailableException) {
        Logger.w(TAG, "MeshData not available, skipping", e)
        null
    }
    catch (e: EOFException) {
        // EOF errors are logged at error level, yet they still give null instead of failing the
        // load.
        Logger.e(TAG, "Error on load mesh data: EOF-Exception ", e)
        null
    }
    catch (e: Exception) {
        // Only exceptions not matched by the three catches above reach this branch and propagate.
        Logger.e(TAG, "MeshData not available, aborting", e)
        throw e
    }

    companion object {
        private const val TAG = "MeshNodesDataSource"
    }
}
