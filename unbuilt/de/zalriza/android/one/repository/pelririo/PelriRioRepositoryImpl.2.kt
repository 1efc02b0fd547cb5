/*
 * Keeps one authenticated BoxClient to a single box, together with the BoxInfo, user name and
 * password it was built from, and wraps the box's setup operations as flows of Resource values:
 * Loading first, then Success or Error. Most operations build the client on demand through
 * getOrCreateClient and run the data-source call on the IO scope. Writes that report
 * AcceptedRestartDetails go through handleRestart, which waits for the box to go offline and to be
 * found again, then rebuilds the client. While a client is being rebuilt, the clientCreated flag
 * is false, and waitForClient holds readers back until it is set again. Discovery of boxes,
 * repeaters and mesh nodes goes through BoxFinder, and a successful search can replace the stored
 * BoxInfo and the client.
 */
package de.zalriza.android.one.repository.pelririo

import boxdata.BoxDataSource
import client.BoxClient
import client.BoxCredentials
import client.BoxFinder
import clientapi.FingerprintPinningStore
import datasource.AccessDataSource
import datasource.EmailDataSource
import datasource.GetInitialBoxSetupDataSource
import datasource.InternetDataSource
import datasource.InternetDataSourceImpl
import datasource.MeshDataSource
import datasource.MobileAuthDataSource
import datasource.NetworkDataSource
import datasource.ProviderDataSource
import datasource.SetupDataSource
import datasource.StateDataSource
import datasource.WifiDataSource
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.Resource
import de.zalriza.android.branolia.core.domain.FirmwareVersionUtils as VersionUtils
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.network.utils.BoxVersionParser
import de.zalriza.android.one.network.utils.ClientLoggerFactory
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.awaitUnavailable
import de.zalriza.android.one.repository.findAllMeshNodes
import de.zalriza.android.one.repository.findByIpAndSerial
import de.zalriza.android.one.repository.findBySerial
import de.zalriza.android.one.repository.findRepeaterBySerial
import de.zalriza.android.one.repository.isAnyProductAvailable
import de.zalriza.efa.api.exceptions.RestException
import de.zalriza.efa.api.models.boxconfig.BoxVersion
import de.zalriza.efa.api.models.finder.BoxInfo.ModelType
import de.zalriza.efa.api.models.pelririo.AcceptedRestartDetails
import de.zalriza.efa.api.models.pelririo.Configuration
import de.zalriza.efa.api.models.pelririo.ConfigurationEmail
import de.zalriza.efa.api.models.pelririo.ConfigurationPhone
import de.zalriza.efa.api.models.pelririo.ConfigurationPrivacyPolicy
import de.zalriza.efa.api.models.pelririo.ConfigurationUpdate
import de.zalriza.efa.api.models.pelririo.ConfigurationWifi
import de.zalriza.efa.api.models.pelririo.InternetConnection
import de.zalriza.efa.api.models.pelririo.SetupState
import hostentry.HostEntryDataSource
import hostentry.HostEntryDataSourceImpl
import hostmodel.HostEntry
import internetmodel.InternetAccessType
import internetmodel.InternetAuthentication
import internetmodel.InternetConnectionConfiguration
import internetmodel.GalmeRex
import internetmodel.MobileAuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import locationmodel.Location
import mapper.toBoxInfo
import mapper.toRestException
import meshmodel.MeshInformation
import setupdata.WifiSetupData
import setupmodel.EmailSetup
import setupmodel.InitialBoxSetupInformation
import setupmodel.ModuleSetupState
import setupmodel.PhoneSetup
import setupmodel.PrivacyPolicySetup
import setupmodel.SetupConfiguration
import setupmodel.UpdateSetup
import setupmodel.WifiSetup
import ssl.SslConfig
import analytics.AnalyticsHelper as BoxTracking
import tracking.SetupTracking
import updatemodel.UpdateInformation
import java.net.URI
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/**
 * Besides the box client, the class holds a second, short-lived client for a master device, and a
 * set of data sources that each take the client as an argument on every call.
 */
class PelriRioRepositoryImpl(
    private val getPelriRioDataSource: GetInitialBoxSetupDataSource = GetInitialBoxSetupDataSource(),
    rootClient: BoxClient? = null,
    boxInfo: BoxInfo? = null
) : PelriRioRepository {

    /**
     * Used only inside getSpecificHostEntryByMacs, and reset to null when that call ends, so each
     * call builds a fresh client.
     */
    private var masterDeviceClient: BoxClient? = null
    /**
     * Together with password and boxInfo, this forms the stored credentials that getOrCreateClient
     * and getCredentials need; any of the three being null makes both of them fail.
     */
    private var userName: String? = null
    private var password: String? = null

    /**
     * Starts false. It is set false by beginClientCreation and true by endClientCreation, and
     * waitForClient polls it.
     */
    private var clientCreated = false

    private val telbeViaRepository = RepositoryProvider.getTelbeViaRepository()

    private val networkSource = NetworkDataSource()

    private val wifiSource = WifiDataSource()

    private val mobileAuthSource = MobileAuthDataSource()

    private val emailSource = EmailDataSource()

    private val internetSource: InternetDataSource = InternetDataSourceImpl()

    private val meshSource = MeshDataSource()

    private val setupSource = SetupDataSource()

    private val stateSource = StateDataSource()

    private val accessSource = AccessDataSource()

    private val providerSource = ProviderDataSource()

    private val boxDataSource = BoxDataSource()

    private val hostEntrySource: HostEntryDataSource = HostEntryDataSourceImpl()

    /**
     * The constructor client is used as is, and clientCreated is not set by it.
     */
    private var client: BoxClient? = rootClient
    private var boxInfo: BoxInfo? = boxInfo

    /**
     * Every withContext block below switches to this scope's context, so the blocking client calls
     * run on Dispatchers.IO.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * Clearing client forces the next getOrCreateClient to build a fresh one from the stored
     * credentials. If no client exists yet, nothing is disconnected.
     */
    private fun disconnectClient() {
        val client = this.client
        client?.disconnect()
        this.client = null
    }

    /**
     * Passes only the model name and firmware version to tracking. The remaining flags are fixed
     * at false and null. Null boxInfo skips the call.
     */
    private fun refreshBoxState(boxInfo: BoxInfo?) {
        boxInfo?.let {
            BoxTracking.setTelbeViaInfo(it.modelName, it.firmwareVersion, false, false, false, false, null)
        }
    }

    /**
     * The old client is disconnected before being replaced. Credentials are stored even when
     * rootClient is null, so getOrCreateClient can retry with them later.
     */
    private fun updateClient(rootClient: BoxClient?, credentials: PelriRioRepository.Credentials) {
        this.client?.disconnect()
        this.client = rootClient
        this.boxInfo = credentials.boxInfo
        this.userName = credentials.userName
        this.password = credentials.password
    }

    companion object

    override fun getBoxInfo(): BoxInfo? = boxInfo

    /**
     * Builds the client lazily from the stored credentials. A missing credential makes
     * checkNotNull throw IllegalStateException, which is logged, and null is returned. Callers
     * then pass null on to the data sources instead of failing here.
     */
    private fun getOrCreateClient(): BoxClient? {
        if (client == null) {
            try {
                client = createClient(PelriRioRepository.Credentials(
                    checkNotNull(boxInfo),
                    checkNotNull(userName),
                    checkNotNull(password)
                ))
            } catch(e: Exception) {
                Logger.error("PelriRioRepository", "no client", e)
            }
        }
        return client
    }

    /**
     * createClient runs before anything is stored, so a failure to connect throws and leaves the
     * previous client and credentials in place.
     */
    override fun saveCredentials(credentials: PelriRioRepository.Credentials) {
        updateClient(createClient(credentials), credentials)
    }

    /**
     * Succeeds only when boxInfo, userName and password are all set. Otherwise the
     * IllegalStateException from the first null is returned as the failure.
     */
    override fun getCredentials(): Result<PelriRioRepository.Credentials> {
        return try {
            Result.success(
                PelriRioRepository.Credentials(
                    checkNotNull(boxInfo),
                    checkNotNull(userName),
                    checkNotNull(password)
                )
            )
        } catch (e: IllegalStateException) {
            Result.failure(e)
        }
    }

    /**
     * Polls every 100 ms with no timeout of its own. Callers that need a bound wrap it, as the
     * available-search does with withTimeoutOrNull.
     */
    suspend fun waitForClient() {
        while (!clientCreated) {
            delay(100L)
        }
    }

    /**
     * Turns restart details from a write into the generic restart handling. When credentials are
     * incomplete it returns at once, without waiting for the restart.
     */
    private suspend fun handleRestart(
        acceptedRestartDetails: AcceptedRestartDetails,
        onTimeout: () -> Unit,
        startDelay: Long = 0L
    ) {
        val credentials = getCredentials().getOrNull() ?: return
        val (boxInfo, userName, password) = credentials
        // A non-empty new IP is written into the stored BoxInfo before the host is read below, so
        // the later search looks at the new address.
        if (!acceptedRestartDetails.newIpAddress.isNullOrEmpty()) {
            Logger.info(
                "PelriRioRepository",
                "handle newIpAddress during initial QuadeTix ${acceptedRestartDetails.newIpAddress}"
            )
            boxInfo.updateIpAddress(acceptedRestartDetails.newIpAddress)
        }
        if (acceptedRestartDetails.expectedDownTime != null) {
            Logger.info(
                "PelriRioRepository",
                "handleRestart - expectedDownTimeDuration: ${acceptedRestartDetails.expectedDownTime?.seconds}"
            )
        }
        val host = boxInfo.uri.host
        // The serial is the only identity that carries over a restart, so its absence is treated
        // as a broken state rather than skipped.
        val serial = boxInfo.serial ?: throw IllegalStateException("SERIAL of BoxInfo should never be null here")
        // After the box is found again, the client is rebuilt with the same user name and
        // password. The BoxInfo from the search is used when there is one, and the known one
        // otherwise. A failure there is logged, not thrown, so the restart still counts as
        // handled.
        handleClientRestartAndIpChange(
            host,
            serial,
            onRestartHandled = { boxInfoAfterRestart ->
                val newCredentials = PelriRioRepository.Credentials(
                    boxInfoAfterRestart ?: boxInfo, userName, password
                )
                try {
                    updateClient(createClient(newCredentials), newCredentials)
                } catch (e: Exception) {
                    Logger.error("PelriRioRepository", "no client", e)
                }
            },
            onTimeout = { onTimeout() },
            newIpAddress = acceptedRestartDetails.newIpAddress,
            expectedDowntimeInMillis = acceptedRestartDetails.expectedDownTime?.seconds?.inWholeMilliseconds,
            startDelay = startDelay
        )
    }

    /**
     * Blocks until the box is back. A timed-out search does not end the loop. It increments the
     * counter and reports it through onTimeout, then searches again, so the loop only ends when
     * the box is found or the coroutine is cancelled.
     */
    override suspend fun handleClientRestartAndIpChange(
        lastUseDeviceIp: String,
        lastUsedDeviceSerial: String,
        onRestartHandled: (BoxInfo?) -> Unit,
        onTimeout: (Int) -> Unit,
        newIpAddress: String?,
        expectedDowntimeInMillis: Long?,
        isRepeater: Boolean,
        startDelay: Long
    ) {
        try {
            // Clearing the flag first makes every waitForClient caller wait for the whole restart,
            // not just for the rebuild.
            beginClientCreation()
            disconnectClient()
            // Waits up to 120000 ms for the old address and serial to go offline before searching,
            // so the box still answering before its restart is not mistaken for the box coming
            // back.
            BoxFinder.getInstance().awaitUnavailable(lastUseDeviceIp, lastUsedDeviceSerial, startDelay, 120000L)
            if (expectedDowntimeInMillis != null) {
                Logger.info(
                    "PelriRioRepository",
                    "Handle restart with RestartDetails - DownTime: " +
                        "${expectedDowntimeInMillis.milliseconds.inWholeSeconds} sec - IP: $newIpAddress"
                )
            } else {
                Logger.info(
                    "PelriRioRepository",
                    "Handle unexpected Restart without RestartDetails until it is canceled."
                )
            }
            var timeoutCount = 0
            var isFound: Boolean? = null
            while (isFound != true) {
                // Repeaters get a 25 s delay before each search, and other devices none.
                val searchDelay = if (isRepeater) 25.seconds else 0.seconds
                var foundBoxInfo: BoxInfo? = null
                // An empty, non-null new IP means the address is unknown, so the box is searched
                // by serial across repeaters and boxes. Null or a real address searches at
                // lastUseDeviceIp with the serial. Either search uses the expected downtime, or
                // 300000 ms when none is known.
                if (newIpAddress != null && newIpAddress.isEmpty()) {
                    foundBoxInfo = BoxFinder.getInstance().findBySerial(
                        lastUsedDeviceSerial,
                        expectedDowntimeInMillis ?: 300000L,
                        searchDelay.inWholeMilliseconds,
                        setOf(ModelType.REPEATER, ModelType.BOX)
                    )?.toBoxInfo()
                    if (foundBoxInfo != null) {
                        isFound = true
                    }
                } else {
                    // This branch records only whether the box was found, so foundBoxInfo stays
                    // null and onRestartHandled receives null.
                    isFound = BoxFinder.getInstance().findByIpAndSerial(
                        lastUseDeviceIp,
                        lastUsedDeviceSerial,
                        searchDelay.inWholeMilliseconds,
                        expectedDowntimeInMillis ?: 300000L
                    ) != null
                }
                if (isFound != true) {
                    timeoutCount++
                    onTimeout(timeoutCount)
                } else {
                    onRestartHandled(foundBoxInfo)
                }
            }
        } finally {
            // Runs on success, on exceptions and on cancellation, so waitForClient callers are
            // released in every case.
            endClientCreation()
        }
    }

    /**
     * One timeout covers both the wait for a pending client rebuild and the search. Running out of
     * time returns false instead of throwing. A BoxInfo without a serial throws a
     * NullPointerException from the non-null assertion.
     */
    override suspend fun waitForFritzProductAvailable(timeout: Long, startDelay: Long): Boolean {
        val boxInfoBeforeSearch = boxInfo ?: throw IllegalStateException("No known box available to wait for.")
        return withTimeoutOrNull(timeout) {
            waitForClient()
            val boxInfoAfterSearch = BoxFinder.getInstance().findByIpAndSerial(
                boxInfoBeforeSearch.uri.host,
                boxInfoBeforeSearch.serial!!,
                startDelay,
                timeout
            )?.toBoxInfo()
            updateBoxInfoAfterSearch(boxInfoBeforeSearch, boxInfoAfterSearch, "waitForFritzProductAvailable")
            boxInfoAfterSearch != null
        } ?: false
    }

    /**
     * Nothing is stored. The result of BoxFinder's awaitUnavailable is returned unchanged.
     */
    override suspend fun waitForFritzProductUnavailable(timeout: Long, startDelay: Long): Boolean {
        val currentBoxInfo = boxInfo ?: throw IllegalStateException("No known box available to wait for.")
        val finder = BoxFinder.getInstance()
        return finder.awaitUnavailable(currentBoxInfo.uri.host, currentBoxInfo.serial!!, startDelay, timeout)
    }

    /**
     * Searches by serial alone, because a repeater may come back under another address. Found
     * means the result has a URI.
     */
    override suspend fun waitForFritzRepeaterAvailable(timeout: Long, startDelay: Long): Boolean {
        val boxInfoBeforeSearch = boxInfo ?: throw IllegalStateException("No known repeater available to wait for.")
        val finder = BoxFinder.getInstance()
        val serial = boxInfo?.serial ?: throw IllegalArgumentException("serial must not be empty")
        val boxInfoAfterSearch = finder.findRepeaterBySerial(serial, timeout, startDelay)?.toBoxInfo()
        updateBoxInfoAfterSearch(boxInfoBeforeSearch, boxInfoAfterSearch, "waitForFritzRepeaterAvailable")
        return boxInfoAfterSearch?.uri != null
    }

    override suspend fun isAnyFritzProductAvailable(): Boolean {
        return BoxFinder.getInstance().isAnyProductAvailable(2500L, 30000L)
    }

    override suspend fun searchForRepeaterBySerial(serial: String, timeout: Long, startDelay: Long): BoxInfo? {
        return BoxFinder.getInstance().findRepeaterBySerial(serial, timeout, startDelay)?.toBoxInfo()
    }

    /**
     * The search starts from the stored box's host. If there is none, it uses the host of the
     * device selected in the other repository. When neither exists, the non-null assertion throws.
     */
    override suspend fun searchAllFritzProductMeshNodes(timeout: Long, startDelay: Long): List<BoxInfo> {
        val finder = BoxFinder.getInstance()
        val host = boxInfo?.uri?.host
            ?: RepositoryProvider.getTelbeViaRepository().selectedTelbeVia?.uri?.host!!
        return finder.findAllMeshNodes(host, startDelay, timeout).map { it.toBoxInfo() }
    }

    /**
     * Switches the stored credentials to a repeater of the same model, reusing the current
     * password and the first user name the current client reports.
     */
    override fun connectToSimilarRepeater(): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        // An empty host is passed, with 2500 ms as the start delay and 30000 ms as the timeout.
        val list = BoxFinder.getInstance().findAllMeshNodes("", 2500L, 30000L)
        var error: Exception? = null
        // Only succeeds when exactly one node answers and it is a repeater with the stored model
        // name. Two or more matching repeaters are treated as no match.
        if (list.size == 1 && list.any {
                it.toBoxInfo().modelName == boxInfo?.modelName && it.toBoxInfo().isRepeater
            }
        ) {
            val userList = getOrCreateClient()?.boxApi?.userList
            if (userList != null) {
                try {
                    // A missing user name or password throws from the non-null assertions inside
                    // the try, and this is reported as a client creation error like any other
                    // failure.
                    saveCredentials(
                        PelriRioRepository.Credentials(
                            list[0].toBoxInfo(),
                            userList.userNames.firstOrNull()?.name!!,
                            password!!
                        )
                    )
                } catch (e: Exception) {
                    error = Exception("could not create client for similar repeater", e)
                }
            } else {
                error = Exception("could not retrieve UserInformation of similar repeater")
            }
        } else {
            error = Exception("could not find similar repeater")
        }
        if (error == null) {
            emit(Resource.Success(Unit))
        } else {
            emit(Resource.Error(error))
        }
    }

    /**
     * The tracking flag records whether loading succeeded before the result is emitted. A
     * RestException is converted with toRestException, and any other exception is emitted
     * unchanged.
     */
    override fun getPelriRioInformation(): Flow<Resource<InitialBoxSetupInformation>> = flow {
        emit(Resource.Loading())
        val result: Resource<InitialBoxSetupInformation> = try {
            val information = withContext(coroutineScope.coroutineContext) {
                getPelriRioDataSource.getInformation(getOrCreateClient())
            }
            val success = Resource.Success(information)
            SetupTracking.setSetupInformationLoaded(true)
            success
        } catch (e: Exception) {
            SetupTracking.setSetupInformationLoaded(false)
            if (e is RestException) {
                Resource.Error(e.toRestException() as Exception)
            } else {
                Resource.Error(e)
            }
        }
        emit(result)
    }

    override fun getUpdateInformation(): Flow<Resource<UpdateInformation>> = flow {
        try {
            emit(Resource.Loading(null))
            val updateInformation = withContext(coroutineScope.coroutineContext) {
                setupSource.getUpdateInformation(getOrCreateClient())
            }
            emit(Resource.Success(updateInformation))
        } catch (e: Exception) {
            if (e is RestException) {
                emit(Resource.Error(e.toRestException() as Exception))
            } else {
                emit(Resource.Error(e))
            }
        }
    }

    /**
     * A null list, which also covers a missing client, and an empty list both become the same
     * error. The warning is logged after the error has been emitted.
     */
    override fun getDeviceMacs(): Flow<Resource<List<String>>> = flow {
        try {
            emit(Resource.Loading())
            val macAddresses = getOrCreateClient()?.boxApi?.macAddresses
            if (macAddresses.isNullOrEmpty()) {
                throw Exception("The mac list returned by boxInfo is empty for this device.")
            }
            emit(Resource.Success(macAddresses))
        } catch (e: Exception) {
            emit(Resource.Error(e))
            Logger.warn("PelriRioRepository", "Could not find macs for current device.", e)
        }
    }

    /**
     * Waits for any pending client rebuild first, so the providers are read from the rebuilt
     * client and not from a null one.
     */
    override fun getSupportedGalmeRex(): Flow<Resource<List<GalmeRex>>> = flow {
        try {
            emit(Resource.Loading(null))
            waitForClient()
            val providers = withContext(coroutineScope.coroutineContext) {
                internetSource.getSupportedInternetProviders(getOrCreateClient())
            }
            emit(Resource.Success(providers))
        } catch (e: Exception) {
            if (e is RestException) {
                emit(Resource.Error(e.toRestException() as Exception))
            } else {
                emit(Resource.Error(e))
            }
        }
    }

    /**
     * Uses its own client for the given IP, not the stored one. MACs are tried in order, and the
     * first entry with a non-blank IP wins. If no MAC matches, Success wraps null rather than an
     * error.
     */
    override suspend fun getSpecificHostEntryByMacs(
        masterDeviceIp: String,
        macAddresses: List<String>
    ): Resource<HostEntry> {
        try {
            if (masterDeviceClient == null) {
                masterDeviceClient = createClientForIp(masterDeviceIp)
            }
            var hostEntry: HostEntry? = null
            for (macAddress in macAddresses) {
                val entry = hostEntrySource.getHostEntryByMac(masterDeviceClient!!, macAddress)
                if (!entry?.ip.isNullOrBlank()) {
                    hostEntry = entry
                    break
                }
            }
            return Resource.Success(hostEntry)
        } catch (e: Exception) {
            Logger.warn("PelriRioRepository", "There was an issue getting specific host for these macs:", e)
            return Resource.Error(e)
        } finally {
            // Runs on both success and error, so the temporary client never outlives the call.
            masterDeviceClient?.disconnect()
            masterDeviceClient = null
        }
    }

    /**
     * Works like the flow-based getters but emits with send, because the result is built in a
     * channelFlow.
     */
    override fun getSetupConfiguration(): Flow<Resource<SetupConfiguration>> = channelFlow {
        try {
            send(Resource.Loading(null))
            val setupConfiguration = withContext(coroutineScope.coroutineContext) {
                setupSource.getSetupConfiguration(getOrCreateClient())
            }
            send(Resource.Success(setupConfiguration))
        } catch (e: Exception) {
            if (e is RestException) {
                send(Resource.Error(e.toRestException() as Exception))
            } else {
                send(Resource.Error(e))
            }
        }
    }

    override fun getMeshInformation(): Flow<Resource<MeshInformation>> = flow {
        try {
            emit(Resource.Loading(null))
            waitForClient()
            val meshInformation = withContext(coroutineScope.coroutineContext) {
                meshSource.getMeshInformation(getOrCreateClient())
            }
            emit(Resource.Success(meshInformation))
        } catch (e: Exception) {
            if (e is RestException) {
                emit(Resource.Error(e.toRestException() as Exception))
            } else {
                emit(Resource.Error(e))
            }
        }
    }

    /**
     * Loading is emitted before the wait for the client. The wait sits outside the try, so only
     * the fetch itself becomes an Error.
     */
    override fun getInternetConnectionConfigurations(): Flow<Resource<List<InternetConnectionConfiguration>>> = flow {
        emit(Resource.Loading())
        waitForClient()
        var configurations: List<InternetConnectionConfiguration>? = null
        try {
            withContext(coroutineScope.coroutineContext) {
                configurations = internetSource.getInternetConnectionConfigurations(getOrCreateClient())
            }
            emit(Resource.Success(configurations))
        } catch (e: Exception) {
            if (e is RestException) {
                emit(Resource.Error(e.toRestException() as Exception))
            } else {
                emit(Resource.Error(e))
            }
        }
    }

    /**
     * The client is built inside a job on the IO scope and joined right away. join returns only
     * after the job body has assigned result, so the value read afterwards is set.
     */
    override fun login(boxInfo: BoxInfo, userName: String, password: String): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        var result: Resource<Unit>? = null
        coroutineScope.launch {
            result = try {
                val credentials = PelriRioRepository.Credentials(boxInfo, userName, password)
                updateClient(createClient(credentials), credentials)
                Resource.Success(Unit)
            } catch (e: Exception) {
                Resource.Error(e)
            }
        }.join()
        emit(result!!)
    }

    /**
     * handleRestart runs inside the same IO block as the update call and returns only once the box
     * has been found again. Success is emitted after the client has been rebuilt.
     */
    override fun runFirmwareUpdate(onRestartTimeout: () -> Unit): Flow<Resource<Unit>> = flow {
        try {
            emit(Resource.Loading(null))
            withContext(coroutineScope.coroutineContext) {
                handleRestart(setupSource.runFirmwareUpdate(getOrCreateClient()), onRestartTimeout)
            }
            waitForClient()
            emit(Resource.Success(Unit))
        } catch (e: Exception) {
            if (e is RestException) {
                emit(Resource.Error(e.toRestException() as Exception))
            } else {
                emit(Resource.Error(e))
            }
        }
    }

    /**
     * Reads the configuration, marks the modules it reports as done, and writes it back. The
     * exception is returned as a value from the IO block, so the error mapping happens in the
     * flow's own context.
     */
    override fun setAllModulesSetupStateDone(): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        val error: Exception? = withContext(coroutineScope.coroutineContext) {
            try {
                val configuration = setupSource.getConfiguration(getOrCreateClient())
                setupSource.setConfiguration(getOrCreateClient(), applyDoneStates(configuration))
                null
            } catch (e: Exception) {
                e
            }
        }
        if (error == null) {
            emit(Resource.Success(Unit))
        } else if (error is RestException) {
            emit(Resource.Error(error.toRestException() as Exception))
        } else {
            emit(Resource.Error(error))
        }
    }

    /**
     * A null result means the box did not announce a restart, so Success is emitted right away.
     * Otherwise Success waits until handleRestart has seen the box again. Unlike the getters,
     * errors here are emitted without toRestException.
     */
    override fun setLocation(location: Location, onRestartTimeout: () -> Unit): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        try {
            val restartDetails = withContext(coroutineScope.coroutineContext) {
                setupSource.setLocation(getOrCreateClient(), location)
            }
            if (restartDetails != null) {
                handleRestart(restartDetails, onRestartTimeout)
            }
            emit(Resource.Success(Unit))
        } catch (e: Exception) {
            emit(Resource.Error(e))
        }
    }

    override fun setPloamPassword(
        ploamPassword: String,
        internetConnectionUid: String,
        onRestartTimeout: () -> Unit
    ): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        try {
            val restartDetails = withContext(coroutineScope.coroutineContext) {
                internetSource.setPloamPassword(getOrCreateClient(), internetConnectionUid, ploamPassword)
            }
            if (restartDetails != null) {
                handleRestart(restartDetails, onRestartTimeout)
            }
            emit(Resource.Success(Unit))
        } catch (e: Exception) {
            emit(Resource.Error(e))
        }
    }

    /**
     * handleRestartDelay becomes handleRestart's startDelay, which is the delay passed to
     * awaitUnavailable before the box is expected to go offline.
     */
    override fun setTariff(
        internetConnectionUid: String,
        tariffUid: String?,
        handleRestartDelay: Long,
        onRestartTimeout: () -> Unit
    ): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        try {
            val restartDetails = withContext(coroutineScope.coroutineContext) {
                internetSource.setTariff(getOrCreateClient(), internetConnectionUid, tariffUid)
            }
            if (restartDetails != null) {
                handleRestart(restartDetails, onRestartTimeout, handleRestartDelay)
            }
            emit(Resource.Success(Unit))
        } catch (e: Exception) {
            emit(Resource.Error(e))
        }
    }

    override fun setMobileAuthentication(
        internetConnectionUid: String,
        mobileAuth: MobileAuth,
        handleRestartDelay: Long,
        onRestartTimeout: () -> Unit
    ): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        try {
            val restartDetails = withContext(coroutineScope.coroutineContext) {
                mobileAuthSource.setMobileAuthentication(getOrCreateClient(), internetConnectionUid, mobileAuth)
            }
            if (restartDetails != null) {
                handleRestart(restartDetails, onRestartTimeout, handleRestartDelay)
            }
            emit(Resource.Success(Unit))
        } catch (e: Exception) {
            emit(Resource.Error(e))
        }
    }

    /**
     * Every optional setting is passed straight to the data source, which receives them in its own
     * order. Restart handling follows the same pattern as setTariff.
     */
    override fun setInternetConfiguration(
        setupState: ModuleSetupState,
        selectedGalmeRex: GalmeRex,
        selectedTariffUid: String,
        onRestartTimeout: () -> Unit,
        selectedAuthentication: InternetAuthentication?,
        friendlyName: String?,
        internetUpstream: Int?,
        internetDownstream: Int?,
        vlanId: Int?,
        vlanPriorityBit: Int?,
        isAutoVlanPriority: Boolean?,
        cellPhoneNumber: String?,
        areaCode: String?,
        selectedAccessType: InternetAccessType?,
        canTriggerConnectivityCheck: Boolean,
        handleRestartDelay: Long
    ): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        try {
            val restartDetails = withContext(coroutineScope.coroutineContext) {
                internetSource.setInternetConfiguration(
                    getOrCreateClient(),
                    selectedAuthentication,
                    selectedGalmeRex,
                    setupState,
                    selectedAccessType,
                    friendlyName,
                    canTriggerConnectivityCheck,
                    internetUpstream,
                    internetDownstream,
                    vlanId,
                    isAutoVlanPriority,
                    vlanPriorityBit,
                    cellPhoneNumber,
                    areaCode,
                    selectedTariffUid
                )
            }
            if (restartDetails != null) {
                handleRestart(restartDetails, onRestartTimeout, handleRestartDelay)
            }
            emit(Resource.Success(Unit))
        } catch (e: Exception) {
            emit(Resource.Error(e))
        }
    }

    override fun setMobileInternetConfiguration(
        selectedGalmeRex: GalmeRex,
        tariffUid: String,
        selectedAuthentication: InternetAuthentication?,
        accessPointName: String?,
        handleRestartDelay: Long,
        onRestartTimeout: () -> Unit
    ): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        try {
            val restartDetails = withContext(coroutineScope.coroutineContext) {
                internetSource.setMobileInternetConfiguration(
                    getOrCreateClient(),
                    selectedAuthentication,
                    selectedGalmeRex,
                    tariffUid,
                    accessPointName
                )
            }
            if (restartDetails != null) {
                handleRestart(restartDetails, onRestartTimeout, handleRestartDelay)
            }
            emit(Resource.Success(Unit))
        } catch (e: Exception) {
            emit(Resource.Error(e))
        }
    }

    /**
     * Each module argument left null is passed to the data source as null. The caller chooses
     * whether Success waits for the client rebuild.
     */
    override fun setSetupConfiguration(
        onRestartTimeout: () -> Unit,
        privacyPolicy: PrivacyPolicySetup?,
        internet: List<InternetConnectionConfiguration>?,
        wifi: WifiSetup?,
        email: EmailSetup?,
        phone: PhoneSetup?,
        update: UpdateSetup?,
        shouldWaitForHandleRestartDone: Boolean
    ): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        try {
            val restartDetails = withContext(coroutineScope.coroutineContext) {
                setupSource.setSetupConfiguration(
                    getOrCreateClient(), privacyPolicy, internet, wifi, email, phone, update
                )
            }
            if (restartDetails != null) {
                handleRestart(restartDetails, onRestartTimeout)
            }
            // When a restart is announced, handleRestart has already waited for it. The extra wait
            // matters when a rebuild started elsewhere is still running.
            if (shouldWaitForHandleRestartDone) {
                waitForClient()
            }
            emit(Resource.Success(Unit))
        } catch (e: Exception) {
            emit(Resource.Error(e))
        }
    }

    /**
     * Sends only the wifi module, in TO_DO state. When the credentials are new, the flow does not
     * wait for the client.
     */
    override fun setWifiConfiguration(
        ssid: String,
        password: String,
        hasNewCredentials: Boolean,
        onRestartTimeout: () -> Unit
    ): Flow<Resource<Unit>> {
        return setSetupConfiguration(
            onRestartTimeout,
            wifi = WifiSetupData(ModuleSetupState.TO_DO, ssid, password),
            shouldWaitForHandleRestartDone = !hasNewCredentials
        )
    }

    /**
     * Same restart pattern as the other writers, with no extra start delay.
     */
    override fun setInternetAccessType(
        internetConnectionUid: String,
        access: InternetAccessType?,
        onRestartTimeout: () -> Unit
    ): Flow<Resource<Unit>> = flow {
        emit(Resource.Loading())
        try {
            val restartDetails = withContext(coroutineScope.coroutineContext) {
                accessSource.setAccessType(getOrCreateClient(), internetConnectionUid, access)
            }
            if (restartDetails != null) {
                handleRestart(restartDetails, onRestartTimeout)
            }
            emit(Resource.Success(Unit))
        } catch (e: Exception) {
            emit(Resource.Error(e))
        }
    }

    /**
     * Builds a configuration that sets every module the box reported with a state to DONE and
     * omits the others. Internet connections keep only those not yet done and with a non-empty
     * name. For example, A (DONE, named), B (TO_DO, named) and C (TO_DO, no name) become just B
     * with DONE.
     */
    private fun applyDoneStates(setupConfiguration: Configuration): Configuration {
        val privacyPolicyDone = setupConfiguration.privacyPolicy?.state
        val wifiDone = setupConfiguration.wifi?.state
        val emailDone = setupConfiguration.email?.state
        val phoneDone = setupConfiguration.phone?.state
        val updateDone = setupConfiguration.update?.state
        val internetDone = setupConfiguration.internetConnections?.filter {
            it.setupState != SetupState.DONE
        }?.filter {
            !it.name.isNullOrEmpty()
        }?.map {
            InternetConnection(it.uid, SetupState.DONE)
        }
        return Configuration(
            privacyPolicy = privacyPolicyDone?.let { ConfigurationPrivacyPolicy(SetupState.DONE) },
            internetConnections = internetDone,
            wifi = wifiDone?.let { ConfigurationWifi(SetupState.DONE) },
            email = emailDone?.let { ConfigurationEmail(SetupState.DONE) },
            phone = phoneDone?.let { ConfigurationPhone(SetupState.DONE) },
            update = updateDone?.let { ConfigurationUpdate(SetupState.DONE) }
        )
    }

    /**
     * The stored BoxInfo is replaced only when the search found something. The client is rebuilt
     * only when the URI really changed, so an unchanged address keeps the existing client.
     */
    private fun updateBoxInfoAfterSearch(
        boxInfoBeforeSearch: BoxInfo,
        boxInfoAfterSearch: BoxInfo?,
        calledFrom: String
    ) {
        if (boxInfoAfterSearch != null) {
            boxInfo = boxInfoAfterSearch
        }
        val oldUri: URI = boxInfoBeforeSearch.uri
        Logger.info(
            "PelriRioRepository",
            """$calledFrom:
                         | old IP: $oldUri new IP: ${boxInfoAfterSearch?.uri}"
                         | new RepeaterInfo - isMeshMaster: ${boxInfoAfterSearch?.isMeshMaster}, canMeshMaster: ${boxInfoAfterSearch?.canMeshMaster}, isMeshRepeater: ${boxInfoAfterSearch?.isMeshRepeater}, canMeshRepeater: ${boxInfoAfterSearch?.canMeshRepeater}
                  """.trimMargin()
        )
        if (boxInfoAfterSearch?.uri != null && boxInfoBeforeSearch.uri != boxInfoAfterSearch.uri) {
            client?.disconnect()
            // If the rebuild fails, client is set to null, so the next getOrCreateClient tries
            // again from the stored credentials.
            client = try {
                createClient(
                    PelriRioRepository.Credentials(
                        checkNotNull(boxInfo),
                        checkNotNull(userName),
                        checkNotNull(password)
                    )
                )
            } catch (e: Exception) {
                Logger.error("PelriRioRepository", "no client", e)
                null
            }
        }
    }

    /**
     * True whenever the other repository holds at least one entry.
     */
    override fun isSetupInProgress(): Boolean {
        return telbeViaRepository.count > 0
    }

    /**
     * Without a client, a fixed default URL is returned in place of the client's base URL.
     */
    override fun getDeviceName(): String {
        return getOrCreateClient()?.getBaseUrl(false) ?: "http://192.168.178.1"
    }

    /**
     * The stored firmware version, without its leading R, is compared against major version 8 and
     * minor version 2.
     */
    override fun isInternetConnected(): Boolean {
        return VersionUtils.isVersionAtLeast(getSerialWithoutPrefix(), 8, 2)
    }

    /**
     * Firmware version of the box without the leading R
     */
    private fun getSerialWithoutPrefix(): String {
        return boxInfo?.firmwareVersion?.removePrefix("R") ?: ""
    }

    /**
     * Returns a pair only when both the user name and the password are set. If either is missing,
     * it returns null.
     */
    override fun getWifiCredentials(): Pair<String, String>? {
        var result: Pair<String, String>? = null
        userName?.let { u -> password?.let { p -> result = Pair(u, p) } }
        return result
    }

    /**
     * These two setters bracket each client creation and each restart. waitForClient relies on
     * them being paired, which the finally blocks guarantee.
     */
    private fun beginClientCreation() {
        clientCreated = false
    }

    private fun endClientCreation() {
        clientCreated = true
    }

    //region Utils
    private fun createClient(credentials: PelriRioRepository.Credentials): BoxClient {
        // The IO runs between beginClientCreation and the finally that calls endClientCreation, so
        // waiters are released even when connecting fails.
        beginClientCreation()
        try {
            refreshBoxState(credentials.boxInfo)
            val originalHost = credentials.boxInfo.uri.host
            // A first client without credentials on the default port only reads the security port.
            // It is disconnected whether or not the read succeeds.
            val discoveryClient = buildClient(originalHost)
            val securityPort = try {
                discoveryClient.boxApi.securityPort
            } finally {
                discoveryClient.disconnect()
            }
            // the REST interface is reachable via 443 from firmware 7.10 on
            val restSecurityPort =
                if (BoxVersionParser.parse(credentials.boxInfo.firmwareVersion) >= BoxVersion.parse("7.10")) 443 else null
            val host = credentials.boxInfo.uri.host
            // The final client uses the discovered security port, the optional REST port, the
            // user's credentials and the pinning store for this box's id. A null from build throws
            // from the non-null assertion.
            return buildClient(
                host,
                securityPort,
                restSecurityPort,
                BoxCredentials(credentials.userName, credentials.password),
                RepositoryProvider.getFingerprintPinningStore(credentials.boxInfo.id)
            )!!
        } finally {
            endClientCreation()
        }
    }

    /**
     * Same two-step port discovery as createClient, but without credentials, logger or pinning
     * store, and without touching clientCreated.
     */
    private fun createClientForIp(ipAddress: String): BoxClient {
        val discoveryClient = BoxClient.Builder(ipAddress, 49000)
            .setSslContext(SslConfig.sslContext())
            .setStrictMode(false)
            .build()
        val securityPort = try {
            discoveryClient.boxApi.securityPort
        } finally {
            discoveryClient.disconnect()
        }
        return BoxClient.Builder(ipAddress, securityPort)
            .setSslContext(SslConfig.sslContext())
            .setStrictMode(false)
            .build()!!
    }

    /**
     * Port 49000 is the default used for discovery. Auto-login is always off, and the optional
     * settings are applied only when they are given.
     */
    private fun buildClient(
        ipAddress: String, securityPort: Int = 49000,
        restSecurityPort: Int? = null, credentials: BoxCredentials? = null,
        fingerprintStore: FingerprintPinningStore? = null
    ) = BoxClient.Builder(ipAddress, securityPort).apply {
        setSslContext(SslConfig.sslContext())
        setLogger(ClientLoggerFactory.create("PelriRioRepository"))
        setStrictMode(false)

        restSecurityPort?.let { setRestSecurityPort(it) }
        credentials?.let { setCredentials(it) }
        setAutoLogin(false)
        fingerprintStore?.let { setFingerprintPinningStore(it) }

    }.build()


    //endregion
}
