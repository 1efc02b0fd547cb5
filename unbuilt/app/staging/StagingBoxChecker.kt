package app.staging

import boxapi.BoxInfoApi
import boxapi.FritzBoxClient
import common.Logger
import common.NoopLogger
import app.api.FileEntry
import de.zalriza.efa.api.exceptions.RestException
import de.zalriza.efa.api.models.RestError
import de.zalriza.efa.api.models.boxconfig.JasonBoxInfo
import de.zalriza.efa.api.models.finder.BoxInfo
import de.zalriza.efa.api.models.finder.UpnpDevice

class StagingBoxChecker(
    private val finderParameters: FileEntry,
    device: UpnpDevice,
    private val boxInfo: BoxInfo,
    private val onDone: (Boolean) -> Unit
) : Runnable {
    private val host: String = device.d().host

    /**
     * Falls back to a no-op logger when kind is null.
     */
    private val logger: Logger = finderParameters.kind ?: NoopLogger()

    private fun checkInitialSetupApi(port: Int) {
        // Cleared first so that every path that skips markInitialSetupFound leaves it false.
        boxInfo.v(false)

        var client: FritzBoxClient? = null
        try {
            var builder: FritzBoxClient.RootClientBuilder = FritzBoxClient.RootClientBuilder(host, 80)
            builder = builder.port(port)
            builder = builder.userAgent(finderParameters.userAgent())
            builder = builder.configureLogger(logger, false)
            client = builder.build()
            client.initialSetup().probe()
            markInitialSetupFound(this)
        } catch (e: RestException) {
            var flag = false
            val restErrors: List<RestError> = e.d()
            if (!restErrors.isEmpty()) {
                val iterator = restErrors.iterator()

                // error code 201 means the box offers no initial setup API
                while (iterator.hasNext()) {
                    if (iterator.next().a() == 201) {
                        flag = true
                        break
                    }
                }
            }

            // Any REST error other than 201 still means the setup API answered, so it counts as
            // found.
            if (flag) {
                logger.debug("staging box: no initial box setup API with " + host + " (" + e + ")")
            } else {
                markInitialSetupFound(this)
            }
        } catch (ex: Exception) {
            logger.debug("staging box: failed to check for initial box setup API with " + host)
            logger.error(ex)
        } finally {
            // Closed on every path, including after a REST error.
            client?.close()
        }
    }

    override fun run() {
        try {
            val info: JasonBoxInfo? = BoxInfoApi.fetchBoxInfo(
                host,
                finderParameters.timestamp,
                finderParameters.userAgent(),
                logger
            )
            if (info != null) {
                boxInfo.w(info)
                logger.debug(host + ": " + info)
                // A port of 0 means no port is set, so the setup API probe is skipped.
                var port: Int? = finderParameters.size
                if (port == 0) {
                    port = null
                }

                if (port != null) {
                    checkInitialSetupApi(port)
                }
                // Reports success once box info was fetched, whatever the probe found.
                onDone(true)
                return
            }

            logger.debug("staging box: no JasonBoxinfo with " + host)
        } catch (e: Exception) {
            logger.debug("staging box: no JasonBoxinfo with $host")
            logger.error(e)
        }
        // Reached when no box info came back or the fetch threw.
        onDone(false)
    }

    companion object {
        private fun markInitialSetupFound(checker: StagingBoxChecker) {
            checker.logger.debug("staging box: found initial box setup API with " + checker.host + " ")
            checker.boxInfo.v(true)
        }
    }
}
