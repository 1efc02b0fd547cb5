/*
 * Probes one discovered device as a Runnable: run fetches box info from the device's host and
 * stores it in the shared BoxInfo. If a nonzero port is configured, run then checks for an
 * initial-setup API and records the outcome only in BoxInfo's box flag. onDone is called once per
 * run, with true when box info was fetched and false otherwise. Any REST error other than code 201
 * counts as proof that the setup API exists.
 */
package app.staging

import boxapi.BoxInfoApi
import client.BaseClient
import client.FritzBoxClient
import logging.Logger
import logging.NoopLogger
import de.zalriza.efa.api.exceptions.RestException
import de.zalriza.efa.api.models.RestError
import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo
import de.zalriza.efa.api.models.finder.BoxInfo
import de.zalriza.efa.api.models.finder.UpnpDevice

class StagingBoxChecker(
    private val finderParameters: BaseClient,
    device: UpnpDevice,
    private val boxInfo: BoxInfo,
    private val onDone: (Boolean) -> Unit
) : Runnable {
    private val host: String = device.location.host

    /**
     * BaseClient may return no logger, so NoopLogger stands in and later calls need no null
     * checks.
     */
    private val logger: Logger = finderParameters.logger() ?: NoopLogger()

    private fun checkInitialSetupApi(port: Int) {
        // The flag is cleared first, so every failure path and a 201 error leave it false; only
        // markInitialSetupFound sets it true.
        boxInfo.setBoxFlag(false)

        var client: FritzBoxClient? = null
        try {
            var builder: FritzBoxClient.RootClientBuilder = FritzBoxClient.RootClientBuilder(host, port)
            builder = builder.setUserAgent(finderParameters.userAgent())
            builder = builder.setLogger(logger)
            client = builder.build()
            client.pelriRioApi.getSetupInformation()
            markInitialSetupFound(this)
        } catch (e: RestException) {
            var flag = false
            val restErrors: List<RestError> = e.restErrors
            if (!restErrors.isEmpty()) {
                val iterator = restErrors.iterator()

                // error code 201 means the box offers no initial setup API
                while (iterator.hasNext()) {
                    if (iterator.next().code == 201) {
                        flag = true
                        break
                    }
                }
            }

            if (flag) {
                logger.debug("staging box: no initial box setup API with " + host + " (" + e + ")")
            } else {
                // A REST error without code 201, including one with an empty error list, still
                // shows the endpoint answered, so the API counts as present.
                markInitialSetupFound(this)
            }
        } catch (ex: Exception) {
            logger.debug("staging box: failed to check for initial box setup API with " + host)
            logger.error(ex)
        } finally {
            // client is still null if build threw, so close only runs on a built client.
            client?.close()
        }
    }

    override fun run() {
        try {
            val info: JasonBoxInfo? = BoxInfoApi.fetchBoxInfo(
                host,
                finderParameters.timeoutMillis(),
                finderParameters.userAgent(),
                logger
            )
            if (info != null) {
                boxInfo.setBoxInfo(info)
                logger.debug(host + ": " + info)
                // A port of 0 is treated like no port: port() returning 0 or null both skip the
                // setup check.
                var port: Int? = finderParameters.port()
                if (port == 0) {
                    port = null
                }

                if (port != null) {
                    checkInitialSetupApi(port)
                }
                // True is reported even if the setup check failed; that outcome is kept only in
                // the box flag.
                onDone(true)
                return
            }

            logger.debug("staging box: no JasonBoxinfo with " + host)
        } catch (e: Exception) {
            logger.debug("staging box: no JasonBoxinfo with $host")
            logger.error(e)
        }
        onDone(false)
    }

    companion object {
        private fun markInitialSetupFound(checker: StagingBoxChecker) {
            checker.logger.debug("staging box: found initial box setup API with " + checker.host + " ")
            checker.boxInfo.setBoxFlag(true)
        }
    }
}
