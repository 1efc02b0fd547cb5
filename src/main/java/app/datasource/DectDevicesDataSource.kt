/*
 * Reads the DECT device list of one box through the shared connection manager and logs how long
 * the read took. An unsupported feature yields null; other exceptions go to the certificate helper
 * and are rethrown.
 */
package app.datasource

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.models.dect.DectDevice

/**
 * [DectDevicesSource] that loads data directly from fritz box.
 */
class DectDevicesDataSource : DectDevicesSource {

    override suspend fun loadDectDevices(macAddress: String): List<DectDevice>? = try {
        val dectApi = BoxConnectionManagerProvider.manager
            .getClient(macAddress)
            .dectDeviceApi
        // The timer starts after the client lookup, so the logged duration covers only the
        // dectDevices request.
        val start = System.currentTimeMillis()

        // Logging happens in also, so the list itself is returned untouched.
        dectApi.dectDevices.also {
            Logger.i(TAG, "Loading DECT devices data took: " + (System.currentTimeMillis() - start) + " ms")
        }
    }
    catch (e: FeatureUnavailableException) {
        Logger.d(TAG, "FeatureUnavailableException, skipping")
        null
    }
    catch (e: Exception) {
        SslErrorHelper.handleCertificateException(macAddress, e)
        throw e
    }

    companion object {
        private const val TAG = "DectDevicesDataSource"
    }
}
