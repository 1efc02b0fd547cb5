/*
 * Stages one UPnP device: run downloads its SOAP description using the location URL's path,
 * attaches it to the device and reports success through onDone. For the internet gateway device
 * type on a secure client, it also registers the description in the shared SOAP cache and reads
 * the setup assistant status into an integer device property. A thrown exception is logged and
 * marks the device active before false is reported.
 */
package app.staging

import app.network.soap.FirmwareService
import app.network.soap.SecurityPortService
import client.BaseClient
import client.FritzBoxClient
import logging.Logger
import logging.NoopLogger
import app.vpn.util.BoolIntConverter
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.models.finder.UpnpDevice
import de.zalriza.efa.core.soap.scpd.SoapDesc
import de.zalriza.efa.core.soap.scpd.interfaces.SoapDescService
import java.io.IOException
import java.net.URL

class UpnpDeviceStager(
    private val finderParameters: BaseClient,
    private val device: UpnpDevice,
    private val onDone: (Boolean) -> Unit
) : Runnable {

    private val logger: Logger = finderParameters.logger() ?: NoopLogger()

    private fun fetchSetupAssistantStatus(cachePersister: SoapDescCachePersister) {
        var client: FritzBoxClient? = null
        try {
            client = FritzBoxClient.RootClientBuilder(
                device.location.host,
                device.location.port
            ).setUserAgent(finderParameters.userAgent()).setCachePersister(cachePersister).setLogger(logger).build()
            // Two connections are used: the first, on the location's port, only asks
            // SecurityPortService for the secure port, and the second uses that port for
            // FirmwareService.
            val port = SecurityPortService(client.soapClient).securityPort
            // The first client is closed here because finally only closes whichever client the
            // variable holds last.
            client.close()
            client = FritzBoxClient.RootClientBuilder(
                device.location.host,
                port
            ).setUserAgent(finderParameters.userAgent()).setCachePersister(cachePersister).setLogger(logger).build()
            val setupAssistantStatus = FirmwareService(client.soapClient).firmwareInfo.setupAssistantStatus
            // A null status leaves the property unset, as an unavailable feature does.
            if (setupAssistantStatus != null) {
                device.setProperty(
                    "SetupAssistantStatus",
                    BoolIntConverter.booleanToInt(setupAssistantStatus)
                )
            }
        } catch (e: FeatureUnavailableException) {
            // feature unavailable: the status stays unset
        } catch (ex: Exception) {
            logger.debug("staging UPnP device: failed to fetch SetupAssistantStatus from " + device.location.host)
            logger.error(ex)
        } finally {
            client?.close()
        }
    }

    override fun run() {
        val url: URL? = device.location
        // Without a location there is nothing to fetch, so false is reported at once.
        if (url == null) {
            onDone(false)
            return
        }

        var client: SoapServiceClient? = null
        try {

            client = SoapServiceClient(
                url.host,
                finderParameters.timeoutMillis(),
                finderParameters.userAgent(),
                logger
            )

            val service = client.create(SoapDescService::class.java)

            // Leading slashes are stripped so the path is relative for the service call, e.g.
            // "/desc.xml" becomes "desc.xml".
            val path = url.path.trimStart { it == '/' }

            val soapDescResponse = service.getSoapDesc(path).execute()
            if (soapDescResponse.isSuccessful) {
                val soapDesc = soapDescResponse.body() as SoapDesc?
                if (soapDesc == null) {
                    // A successful response without a body is treated as a failure and handled by
                    // the catch block.
                    throw IOException("missing response body")
                }

                device.setDescription(soapDesc)
                if ("urn:dslforum-org:device:InternetGatewayDevice:1" == device.urn && finderParameters.secure()) {

                    // Constructing the persister puts soapDesc into SoapDescriptionsCache under
                    // the device URN before the secure clients are built with it.
                    val cachePersister = SoapDescCachePersister(device.urn, soapDesc)
                    fetchSetupAssistantStatus(cachePersister)
                }

                // True is reported whether or not the status fetch succeeded.
                onDone(true)
                return
            }

            logger.debug("staging UPnP device: failed with HTTP " + soapDescResponse.code() + " on " + url)
            onDone(false)
        } catch (ex: Exception) {
            logger.debug("staging UPnP device: no description with $url")
            logger.error(ex)
            device.setActive(true)
            onDone(false)
        } finally {
            client?.close()
        }
    }
}
