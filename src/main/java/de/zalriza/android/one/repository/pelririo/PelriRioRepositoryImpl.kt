/*
 * Keeps one client to the box being set up and turns each setup call into a flow of DomainResult
 * values: Loading first, then Success or Error. Credentials and box info are stored by
 * saveCredentials or putBoxCredentials, and getOrCreateClient builds the client lazily from them.
 * Reads go through request; writes that can restart the box pass the downtime the box announces
 * through restartHandled, which waits that long and then polls until the box answers again.
 * setupInformation caches the last read of the setup information so the synchronous questions can
 * be answered without a call.
 */
package de.zalriza.android.one.repository.pelririo

import app.ralberia.accessToSdk
import app.ralberia.authenticationToSdk
import app.ralberia.convertProviders
import app.ralberia.hourFromInt
import app.ralberia.mobileAuthenticationToSdk
import app.ralberia.toInternetConnectionModels
import app.ralberia.toInternetConnections
import app.ralberia.upstreamWifiToSdk
import de.zalriza.efa.api.models.pelririo.InternetConnection
import de.zalriza.efa.api.models.pelririo.ProviderParameterAuthentication
import de.zalriza.efa.api.models.pelririo.SetupState
import featureflags.TriggerFeature
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart
import analytics.AnalyticsHelper
import textsource.LabelSource
import app.ralberia.toEmailDto as toConfigurationEmail
import app.ralberia.toPhoneDto as toConfigurationPhone
import app.ralberia.toUpdateDto as toConfigurationUpdate
import app.ralberia.toWifiDto as toConfigurationWifi
import app.ralberia.toConfigurationModel
import app.ralberia.toLocation
import app.ralberia.toSetupInformation
import app.ralberia.toSetupState
import app.ralberia.updateInfoToInternal
import app.router.info.RouterInfo
import app.ralberia.toMeshInformation
import app.tariff.AccessType
import app.tariff.NetworkConfig
import app.tariff.ProductDetails
import app.tariff.TariffCatalog
import app.tariff.WanConnection
import app.update.UpdateEntry
import app.wizard2.WizardState
import client.ClientCredentials
import client.FritzBoxClient
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.efa.api.exceptions.RestException
import app.mapping2.toRestException
import de.zalriza.efa.api.models.pelririo.Configuration
import de.zalriza.efa.api.models.pelririo.ConfigurationPrivacyPolicy
import device.info.CompletableState
import device.info.CredentialState
import device.info.DeviceDetails
import device.info.DeviceOverview
import device.info.EnabledState
import device.info.ItemListState
import device.info.StepStatus
import device.info.TitledState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import app.mapping2.toBoxInfo
import boxfinder.RestClientProvider
import de.zalriza.android.one.repository.BoxFinder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import app.network.soap.SecurityPortService

/**
 * Repository for the requests of the initial box setup.
 */
class PelriRioRepositoryImpl : PelriRioRepository {

    /**
     * Null until credentials are stored, and set back to null when the box gets a new IP;
     * getOrCreateClient then rebuilds it from the three fields below.
     */
    private var client: FritzBoxClient? = null
    /**
     * Its host is rewritten in place by handleClientRestartAndIpChange, so later client builds
     * reach the new address.
     */
    private var boxInfo: BoxInfo? = null
    /**
     * Set together with boxInfo and password, and only once a client has been built from the same
     * values.
     */
    private var userName: String? = null
    private var password: String? = null

    /** The box's setup information as last read, for the questions asked on the main thread. */
    private var setupInformation: de.zalriza.efa.api.models.pelririo.PelriRioInformation? = null

    /**
     * The box calls run on the IO dispatcher; flows are collected on the caller's context.
     */
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /* (internet module, joins when built)
    private suspend fun FlowCollector<DomainResult<Unit>>.putMobileProvider(
        selectedAuthentication: NetworkConfig?,
        selectedGalmeRex: TariffCatalog,
        tariffUid: String,
        accessPointName: String,
        onRestartTimeout: () -> Unit,
        handleRestartDelay: Long
    ) {
        emit(DomainResult.LoadingResult())
        // Every field stays null when no authentication is selected.
        val authentication = SupportedGalmeRexAuthentication(
            gateway = selectedAuthentication?.gateway,
            password = selectedAuthentication?.password,
            ssid = selectedAuthentication?.ssid,
            ip = selectedAuthentication?.ip,
            mac = selectedAuthentication?.mac,
            wanConnection = selectedAuthentication?.wanConnection,
            host = selectedAuthentication?.host
        )
        // An unknown tariff uid emits an error and an analytics event and sends no request.
        val tariff = selectedGalmeRex.tariffs.find { it.tariffUid == tariffUid }
        if (tariff == null) {
            val exception = IllegalStateException("Selected GalmeRexTariff is not found in tariff list")
            emit(DomainResult.ErrorResult(exception))
            AnalyticsHelper.trackEvent("initial_box_setup_store_isp_missing_arg")
            return
        }
        // A tariff without a description throws out of the flow here instead of emitting an
        // ErrorResult, after Loading has already been emitted.
        val internetConnectionUid = tariff.description ?: throw IllegalArgumentException("internetConnectionUid is needed to save configuration")
        val exception = withContext(coroutineScope.coroutineContext) {
            putMobileProviderAttempt(
                internetConnectionUid,
                accessPointName,
                tariff,
                authentication,
                tariffUid,
                onRestartTimeout,
                handleRestartDelay
            )
        }
        if (exception != null) {
            if (exception is RestException) {
                // REST failures are mapped before being emitted; other exceptions pass through
                // unchanged.
                val domainException = RestExceptionMapper.map(exception) as Exception
                emit(DomainResult.ErrorResult(domainException))
            } else {
                emit(DomainResult.ErrorResult(exception))
            }
            return
        }
        // wait until the box can be reached again after the configuration change
        waitForClient()
        emit(DomainResult.SuccessResult(Unit))
    }
    */

    private suspend fun FlowCollector<DomainResult<Unit>>.putSetupConfiguration(
        privacyPolicy: CompletableState?,
        internet: List<ProductDetails>?,
        wifi: CredentialState?,
        email: TitledState?,
        phone: ItemListState?,
        update: EnabledState?,
        shouldWaitForHandleRestartDone: Boolean,
        onRestartTimeout: () -> Unit
    ) {
        // Loading goes out before the configuration is built, so collectors see it even when a
        // mapping below throws.
        emit(DomainResult.LoadingResult())
        // Each section the caller passed as null stays null in the Configuration sent to the box.
        val configuration = Configuration(
            privacyPolicy = privacyPolicy?.let { policy ->
                ConfigurationPrivacyPolicy(
                    policy.status.toSetupState(),
                    policy.isCompleted,
                    policy.isEnabled
                )
            },
            internet = internet?.let { toInternetConnections(it) },
            wifi = wifi?.toConfigurationWifi(),
            email = email?.toConfigurationEmail(),
            phone = phone?.toConfigurationPhone(),
            update = update?.toConfigurationUpdate()
        )
        // The exception is returned as a value instead of being emitted here, because emitting
        // from inside withContext would break the flow's context rule. The !! turns a missing
        // client into a NullPointerException, which the catch below reports like any other
        // failure.
        val exception = withContext(coroutineScope.coroutineContext) {
            try {
                val handleRestart = getOrCreateClient()!!
                    .pelriRioApi
                    .applyConfiguration(configuration)
                    .restartDetails
                // The wait runs only when the box announced a restart and the caller asked for it.
                // Otherwise Success follows as soon as the call returns.
                if (handleRestart != null && shouldWaitForHandleRestartDone) {
                    // wait until the box has handled the announced restart
                    waitForHandleRestart(handleRestart.expectedDowntimeDuration, onRestartTimeout)
                }
                // Null stands for success in the check below.
                null
            } catch (e: Exception) {
                // Unlike request, a RestException is emitted here unmapped.
                Logger.error("PelriRioRepository", "error during putSetupConfiguration", e)
                e
            }
        }
        // Emitted back in the flow's own context, after the IO work has finished.
        if (exception != null) {
            emit(DomainResult.ErrorResult(exception))
        } else {
            emit(DomainResult.SuccessResult(Unit))
        }
    }

    /**
     * A call that reads the box: Loading first, then the call's result as Success, or its
     * exception as Error.
     */
    private fun <T> request(call: (FritzBoxClient) -> T): Flow<DomainResult<T>> = flow {
        // Loading is emitted before the client is touched, so it comes even when no client can be
        // built.
        emit(DomainResult.LoadingResult())
        // The call runs on the IO scope's context. The result is carried out as a value so that
        // the emit below happens in the collector's context.
        val result = withContext(coroutineScope.coroutineContext) {
            try {
                // When getOrCreateClient returns null, error() throws an IllegalStateException,
                // which the catch turns into an ErrorResult.
                DomainResult.SuccessResult(call(getOrCreateClient() ?: error("no box to set up")))
            } catch (e: Exception) {
                Logger.error("PelriRioRepository", "request failed", e)
                // the box's REST errors reach the wizard as the app's RestException (its error dialog)
                DomainResult.ErrorResult<T>(if (e is RestException) e.toRestException() as Exception else e)
            }
        }
        // Only one result follows Loading; request never retries.
        emit(result)
    }

    /**
     * Waits the downtime the box announced, then until it answers again; past twice that time
     * the timeout callback runs.
     */
    private suspend fun waitForHandleRestart(downtimeSeconds: Int?, onRestartTimeout: () -> Unit) {
        // The box reports seconds; for example, 30 becomes 30000 ms.
        val downtime = (downtimeSeconds ?: 0) * 1000L
        // A null, zero or negative downtime returns at once, with no wait and no timeout callback.
        if (downtime > 0) {
            // The polling window after this delay equals the delay itself. With 30 s announced,
            // the box is first left alone for 30 s and then has up to 30 more seconds to answer
            // before onRestartTimeout runs.
            delay(downtime)
            if (!waitForFritzProductAvailable(timeout = downtime)) {
                onRestartTimeout()
            }
        }
    }

    private fun createClient(credentials: PelriRioRepository.Credentials): FritzBoxClient {
        // The host is read at call time, so a host rewritten after an IP change is used by the
        // next build.
        val host = credentials.boxInfo.host
        // the box's certificate is trusted once the user has accepted it in the box search
        val certificates = RepositoryProvider.getBoxConnection(credentials.boxInfo.macAddress)
        // A temporary client on port 49000 is used only to ask the box for its secure port.
        val portClient = FritzBoxClient.RootClientBuilder(host, 49000).build()
        // The finally releases the temporary client even when the port lookup throws; the
        // exception still leaves createClient.
        val securePort = try {
            SecurityPortService(portClient.soapClient).securityPort
        } finally {
            portClient.release()
        }
        // The client kept by the repository talks to the secure port, with the box's certificates
        // and the user's login.
        return FritzBoxClient.RootClientBuilder(host, securePort)
            .setCertificateHandler(certificates)
            .setFingerprintApi(certificates)
            .setCredentials(ClientCredentials(credentials.username, credentials.password))
            .build()
    }

    /**
     * checkNotNull throws while no box, user name or password is stored. The failure is logged and
     * null is returned, and the next call tries again.
     */
    private fun getOrCreateClient(): FritzBoxClient? {
        if (client == null) {
            try {
                client = createClient(
                    PelriRioRepository.Credentials(checkNotNull(boxInfo), checkNotNull(userName), checkNotNull(password))
                )
            } catch (e: Exception) {
                Logger.error("PelriRioRepository", "no client", e)
            }
        }
        return client
    }

    /**
     * Null until credentials have been stored.
     */
    override fun getBoxInfo(): BoxInfo? = boxInfo

    /**
     * Empty string while no box is stored or it has no model name.
     */
    override fun getDeviceName(): String = boxInfo?.modelName.orEmpty()

    /**
     * startDelay is waited first and does not count toward timeout. The box is then checked once
     * per second; when timeout runs out, withTimeoutOrNull gives null, which becomes false. For
     * example, timeout 30000 allows about 30 checks.
     */
    override suspend fun waitForFritzProductAvailable(timeout: Long, startDelay: Long): Boolean {
        delay(startDelay)
        return withTimeoutOrNull(timeout) {
            while (!checkConnectivity()) {
                delay(1000L)
            }
            true
        } ?: false
    }

    /**
     * Same as the wait above with the loop condition inverted: true once a check fails, false if
     * the box still answers at the end of timeout.
     */
    override suspend fun waitForFritzProductUnavailable(timeout: Long, startDelay: Long): Boolean {
        delay(startDelay)
        return withTimeoutOrNull(timeout) {
            while (checkConnectivity()) {
                delay(1000L)
            }
            true
        } ?: false
    }

    /**
     * True only when the setup-status call returns a value. Any exception, including a failed
     * client build, counts as not reachable. A missing client is built here, which after an IP
     * change means against the new host.
     */
    override suspend fun checkConnectivity(): Boolean = withContext(coroutineScope.coroutineContext) {
        try {
            getOrCreateClient()?.pelriRioApi?.getSetupStatus() != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns the same Boolean as isSetupInProgress.
     */
    override fun checkSetupState(): Any = isSetupInProgress()

    /**
     * False while no setup information has been read yet.
     */
    override fun isSetupInProgress(): Boolean = setupInformation?.status?.isSetupNeeded == true

    /**
     * Runs no search. It only compares the stored box's serial and then waits for that box to
     * answer. It throws IllegalStateException when no box is stored, the serial differs, or the
     * box is not back within timeout.
     */
    override suspend fun searchNewTelbeViaDeviceBySerial(serial: String, timeout: Long, startDelay: Long): BoxInfo {
        delay(startDelay)
        return checkNotNull(boxInfo?.takeIf { it.serialNumber == serial && waitForFritzProductAvailable(timeout) }) {
            "no box with serial $serial"
        }
    }

    /**
     * Null when the cached information has no wifi section or lacks the SSID or the password.
     * Otherwise the pair is (SSID, password).
     */
    override fun getWifiCredentials(): Pair<String, String>? {
        val wifi = setupInformation?.configuration?.wifi ?: return null
        return (wifi.ssid ?: return null) to (wifi.password ?: return null)
    }

    /**
     * The new client, including its port lookup, is built on the calling thread before anything is
     * replaced. If the build throws, the old client and credentials stay as they were.
     */
    override fun saveCredentials(credentials: PelriRioRepository.Credentials) {
        val newClient = createClient(credentials)
        client?.release()
        client = newClient
        boxInfo = credentials.boxInfo
        userName = credentials.username
        password = credentials.password
    }

    /**
     * Read through request, so collectors get Loading and then the converted provider list or an
     * error.
     */
    override fun observeInternetProviders(): Flow<DomainResult<List<TariffCatalog>>> = request { client ->
        client.pelriRioApi.getSupportedProviders().convertProviders()
    }

    /**
     * The app's box search (SSDP, as the box search screen runs it) for at most [timeout] ms: every
     * box found in the network, the box of the setup and the repeaters in its mesh among them.
     */
    override suspend fun searchFritzBoxes(timeout: Long, startDelay: Long): List<BoxInfo> {
        // startDelay is waited before the search is started or joined.
        delay(startDelay)
        val finder = RestClientProvider.getInstance()
        // A search that is already running is joined rather than started a second time.
        if (!finder.isSearchRunning()) {
            finder.setBoxFinder(BoxFinder())
            finder.search(BoxFinder.getDeviceTypes().toList(), emptyList())
        }
        // When the timeout ends, the search is not stopped; the boxes found so far are returned.
        withTimeoutOrNull(timeout) {
            while (finder.isSearchRunning()) {
                delay(100L)
            }
        }
        // a box whose descriptions could not be read is no box to set up
        return finder.boxes.mapNotNull { runCatching { it.toBoxInfo() }.getOrNull() }
    }

    override fun putSetupConfiguration(
        onRestartTimeout: () -> Unit,
        privacyPolicy: CompletableState?,
        internet: List<ProductDetails>?,
        wifi: CredentialState?,
        email: TitledState?,
        phone: ItemListState?,
        update: EnabledState?,
        shouldWaitForHandleRestartDone: Boolean,
    ): Flow<DomainResult<Unit>> = flow {
        // Delegates to the private extension, which emits into this flow's collector.
        putSetupConfiguration(privacyPolicy, internet, wifi, email, phone, update, shouldWaitForHandleRestartDone, onRestartTimeout)
    }

    /**
     * runUpdate's result is not used. The null downtime makes restartHandled emit Success right
     * after the call, without waiting for the box.
     */
    override fun restartBox(onRestartTimeout: () -> Unit): Flow<DomainResult<Unit>> = request<Int?> { client ->
        client.boxConfigApi.runUpdate()
        // Null as the downtime: no restart wait follows.
        null
    }.restartHandled(onRestartTimeout)

    /**
     * The downtime comes from the restart details of the location response. A response without
     * them gives null, and Success comes at once.
     */
    override fun putLocation(location: WizardState, onRestartTimeout: () -> Unit): Flow<DomainResult<Unit>> = request { client ->
        client.pelriRioApi.setLocation(location.toLocation()).restartDetails?.expectedDowntimeDuration
    }.restartHandled(onRestartTimeout)

    /** After a request that may restart the box: Success only once the box is back. */
    private fun Flow<DomainResult<Int?>>.restartHandled(onRestartTimeout: () -> Unit): Flow<DomainResult<Unit>> = flow {
        // Loading and Error pass through unchanged. Success is held back until the restart wait
        // ends, and it is emitted even when the wait ran out and onRestartTimeout was called.
        collect { result ->
            when (result) {
                is DomainResult.LoadingResult -> emit(DomainResult.LoadingResult())
                is DomainResult.ErrorResult -> emit(DomainResult.ErrorResult(result.exception))
                is DomainResult.SuccessResult -> {
                    waitForHandleRestart(result.data, onRestartTimeout)
                    emit(DomainResult.SuccessResult(Unit))
                }
            }
        }
    }

    /**
     * Checks the login with a fresh client and keeps it only if the check passes.
     */
    override fun putBoxCredentials(boxInfo: BoxInfo, userName: String, password: String): Flow<DomainResult<Unit>> = flow {
        emit(DomainResult.LoadingResult())
        // The IO work returns a single result, which is emitted after withContext returns.
        val result = withContext(coroutineScope.coroutineContext) {
            try {
                val credentials = PelriRioRepository.Credentials(boxInfo, userName, password)
                // A failure here, for example the port lookup, is caught below and leaves the
                // stored state untouched.
                val loginClient = createClient(credentials)
                // a call that needs the login: a wrong password fails here
                try {
                    // The result is not used; only whether the call throws matters.
                    loginClient.boxConfigApi.createUrlSid()
                } catch (e: Exception) {
                    // The rejected client is released before the exception reaches the outer
                    // catch, so it is not left open.
                    loginClient.release()
                    throw e
                }
                // The old client is released only after the new one has passed the check.
                client?.release()
                client = loginClient
                // The qualified this is needed because the parameters share the fields' names.
                this@PelriRioRepositoryImpl.boxInfo = boxInfo
                this@PelriRioRepositoryImpl.userName = userName
                this@PelriRioRepositoryImpl.password = password
                DomainResult.SuccessResult(Unit)
            } catch (e: Exception) {
                Logger.error("PelriRioRepository", "login failed", e)
                DomainResult.ErrorResult<Unit>(e)
            }
        }
        // Emitted in the flow's own context, after IO work ends.
        emit(result)
    }

    /**
     * The raw information is cached before mapping, so isSetupInProgress, getWifiCredentials and
     * isInternetConnected reflect this read even when the mapping throws.
     */
    override fun observeSetupProgress(): Flow<DomainResult<DeviceOverview>> = request { client ->
        client.pelriRioApi.getSetupInformation().also { setupInformation = it }.toSetupInformation()
    }

    override suspend fun handleClientRestartAndIpChange(
        lastUseDeviceIp: String,
        lastUsedDeviceSerial: String,
        onRestartHandled: (BoxInfo) -> Unit,
        onTimeout: (timeout: Int) -> Unit,
        newIpAddress: String?,
        expectedDowntimeInMillis: Long?,
        isRepeater: Boolean,
        startDelay: Long
    ) {
        // Without an announced downtime, 120 s is used. The same value is the polling window and
        // the number passed to onTimeout.
        val timeout = expectedDowntimeInMillis ?: 120_000L
        // The start delay comes before any change of address, so the box is not polled during it.
        delay(startDelay)
        // A null or empty address leaves host and client as they are.
        newIpAddress?.takeIf { it.isNotEmpty() }?.let { ip ->
            boxInfo?.host = ip
            // Dropping the client makes the next call rebuild it against the new host, port lookup
            // included.
            client = null
        }
        // startDelay was already waited above, so the availability check starts polling right
        // away.
        if (waitForFritzProductAvailable(timeout)) {
            // With no box stored, neither callback runs even though the box answered.
            boxInfo?.let(onRestartHandled)
        } else {
            // The Long is narrowed to Int; for example, 120000 stays 120000.
            onTimeout(timeout.toInt())
        }
    }

    /**
     * Read through request: Loading, then the converted list or an error.
     */
    override fun observeInternetConnections(): Flow<DomainResult<List<ProductDetails>>> = request { client ->
        client.pelriRioApi.getInternetConnections().toInternetConnectionModels()
    }

    /** Sends one internet connection's changed values; the box may announce a restart for them. */
    private fun putInternetConnection(
        internetConnection: InternetConnection,
        handleRestartDelay: Long,
        onRestartTimeout: () -> Unit,
    ): Flow<DomainResult<Unit>> = request { client ->
        client.pelriRioApi.setInternetConnection(internetConnection.UID, internetConnection).restartDetails?.expectedDowntimeDuration
    }.restartHandled {
        // Called when the box is not back within twice the announced downtime. The onStart below
        // holds back the whole flow, Loading included, for handleRestartDelay ms when that value
        // is positive.
        onRestartTimeout()
    }.onStart { if (handleRestartDelay > 0) delay(handleRestartDelay) }

    /**
     * Reads the box's update information through request and converts it with
     * updateInfoToInternal.
     */
    override fun observeBoxStatus(): Flow<DomainResult<UpdateEntry>> = request { client ->
        client.pelriRioApi.getUpdateInformation().updateInfoToInternal()
    }

    /**
     * Reads the box's configuration and converts it with toConfigurationModel.
     */
    override fun observeUpdateState(): Flow<DomainResult<DeviceDetails>> = request { client ->
        client.pelriRioApi.getConfiguration().toConfigurationModel()
    }

    /**
     * Reads the mesh information and converts it with toMeshInformation.
     */
    override fun observeBoxState(): Flow<DomainResult<RouterInfo>> = request { client ->
        client.pelriRioApi.getMeshInformation().toMeshInformation()
    }

    /** The MAC addresses of the devices in the box's home network. */
    override fun observeAvailableProviders(): Flow<DomainResult<List<String>>> = request { client ->
        client.homeNetworkApi.getHostList().mapNotNull { it.macAddress }
    }

    // The box searched for (searchFritzBoxes) is the one this repository's client talks to.
    override suspend fun fetch(host: String, deviceMacs: List<String>): DomainResult<textsource.LabelSource?> =
        request<textsource.LabelSource?> { client ->
            client.homeNetworkApi.getHostList()
                .firstOrNull { entry -> deviceMacs.any { it.equals(entry.macAddress, ignoreCase = true) } }
                ?.ipAddress
                ?.let { ip -> object : textsource.LabelSource { override fun getLabel(): String = ip } }
        }.first { it !is DomainResult.LoadingResult }

    /**
     * Loading goes out before the wait, which can take up to three minutes.
     */
    override fun observeRestart(): Flow<DomainResult<Unit>> = flow {
        emit(DomainResult.LoadingResult())
        // The box must first stop answering within 60 s and then answer again within 120 s. The &&
        // skips the second wait when the first fails, so a box that never goes down gives an
        // Error.
        emit(
            if (waitForFritzProductUnavailable(60_000L) && waitForFritzProductAvailable(120_000L)) {
                // Success only after the box went away and came back.
                DomainResult.SuccessResult(Unit)
            } else {
                DomainResult.ErrorResult(IllegalStateException("box did not restart"))
            }
        )
    }

    /**
     * False while nothing is cached or the cached configuration lists no internet connection.
     */
    override fun isInternetConnected(): Boolean = setupInformation?.configuration?.internet?.isNotEmpty() == true

    /**
     * Sends the connection back to TO_DO with no start delay. triggerStart is true only while the
     * TRIGGER_START feature is available, and null otherwise.
     */
    override fun resetInternetConnectionState(
        internetConnectionUid: String,
        access: AccessType?,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> = putInternetConnection(
        // The box starts the connection (again); with TriggerStart it also starts at once.
        InternetConnection(
            UID = internetConnectionUid,
            setupState = SetupState.TO_DO,
            access = access?.accessToSdk(),
            triggerStart = if (TriggerFeature.TRIGGER_START.isAvailable) true else null,
        ),
        0,
        onRestartTimeout,
    )

    /**
     * Builds one InternetConnection from the chosen tariff, preferring the caller's values where
     * both exist.
     */
    override fun putInternetConnectionConfiguration(
        setupState: StepStatus,
        selectedGalmeRex: TariffCatalog,
        selectedTariffUid: String,
        onRestartTimeout: () -> Unit,
        selectedAuthentication: NetworkConfig?,
        friendlyName: String?,
        internetUpstream: Int?,
        internetDownstream: Int?,
        vlanId: Int?,
        vlanPriorityBit: Int?,
        isAutoVlanPriority: Boolean?,
        cellPhoneNumber: String?,
        areaCode: String?,
        selectedAccessType: AccessType?,
        canTriggerConnectivityCheck: Boolean,
        handleRestartDelay: Long
    ): Flow<DomainResult<Unit>> {
        // An unknown tariff gives a single ErrorResult, without Loading and without a request.
        val selectedTariff = selectedGalmeRex.tariffs.firstOrNull { it.tariffUid == selectedTariffUid }
            ?: return flowOf(DomainResult.ErrorResult(IllegalStateException("Selected tariff $selectedTariffUid is not in the provider's tariff list")))
        // The tariff's description serves as the connection UID; a tariff without one also fails
        // before any request.
        val internetConnectionUid = selectedTariff.description
            ?: return flowOf(DomainResult.ErrorResult(IllegalArgumentException("internetConnectionUid is needed to save configuration")))
        // The hour is set only when isFlagged is true and a duration exists. For example,
        // isFlagged true with duration 4 gives hourFromInt(4); isFlagged false gives null.
        val hour = selectedTariff.duration?.takeIf { selectedTariff.isFlagged == true }?.let { hourFromInt(it) }
        // Caller values win over tariff values: access type, authentication and both speeds. For
        // example, internetUpstream null sends the tariff's version as the upstream speed.
        // triggerConnectivityCheck carries the tariff's isPromoted only when the caller allows the
        // check.
        return putInternetConnection(
            InternetConnection(
                UID = internetConnectionUid,
                setupState = setupState.toSetupState(),
                access = selectedAccessType?.accessToSdk() ?: selectedTariff.access?.accessToSdk(),
                authentication = (selectedAuthentication ?: selectedTariff.network)?.authenticationToSdk(),
                accessPointName = selectedTariff.code,
                isFlatRate = selectedTariff.isAvailable,
                forcedDisconnectionEnabled = selectedTariff.isFlagged,
                forcedDisconnectionHour = hour,
                friendlyName = friendlyName,
                speedUpstream = internetUpstream ?: selectedTariff.version,
                speedDownstream = internetDownstream ?: selectedTariff.rank,
                upstreamWifi = selectedTariff.wifiSettings?.upstreamWifiToSdk(),
                vlanId = vlanId,
                autoVlanPriority = isAutoVlanPriority,
                vlanPriority = vlanPriorityBit,
                cellPhoneNumber = cellPhoneNumber,
                areaCode = areaCode,
                tariffUid = selectedTariffUid,
                triggerConnectivityCheck = if (canTriggerConnectivityCheck) selectedTariff.isPromoted else null,
            ),
            handleRestartDelay,
            onRestartTimeout,
        )
    }

    /**
     * Sends only the UID, the DONE state and the tariff uid.
     */
    override fun putInternetConnectionConfigurationAsDone(
        internetConnectionUid: String,
        tariffUid: String?,
        handleRestartDelay: Long,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> = putInternetConnection(
        InternetConnection(UID = internetConnectionUid, setupState = SetupState.DONE, tariffUid = tariffUid),
        handleRestartDelay,
        onRestartTimeout,
    )

    /**
     * Same tariff checks as putInternetConnectionConfiguration, sending a smaller connection.
     */
    override fun putMobileProvider(
        selectedGalmeRex: TariffCatalog,
        tariffUid: String,
        selectedAuthentication: NetworkConfig?,
        accessPointName: String?,
        handleRestartDelay: Long,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> {
        // An unknown tariff or a tariff without a description gives one ErrorResult and no
        // request.
        val selectedTariff = selectedGalmeRex.tariffs.firstOrNull { it.tariffUid == tariffUid }
            ?: return flowOf(DomainResult.ErrorResult(IllegalStateException("Selected tariff $tariffUid is not in the provider's tariff list")))
        val internetConnectionUid = selectedTariff.description
            ?: return flowOf(DomainResult.ErrorResult(IllegalArgumentException("internetConnectionUid is needed to save configuration")))
        // The caller's access point name wins over the tariff's code. Authentication comes only
        // from the caller, with no fallback to the tariff's network.
        return putInternetConnection(
            InternetConnection(
                UID = internetConnectionUid,
                setupState = SetupState.TO_DO,
                access = selectedTariff.access?.accessToSdk(),
                authentication = selectedAuthentication?.authenticationToSdk(),
                accessPointName = accessPointName ?: selectedTariff.code,
                tariffUid = tariffUid,
            ),
            handleRestartDelay,
            onRestartTimeout,
        )
    }

    /**
     * Sends only the mobile authentication, with the connection back in TO_DO.
     */
    override fun putMobileAuthentication(
        internetConnectionUid: String,
        mobileAuth: WanConnection,
        handleRestartDelay: Long,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> = putInternetConnection(
        InternetConnection(
            UID = internetConnectionUid,
            setupState = SetupState.TO_DO,
            authentication = ProviderParameterAuthentication(mobile = mobileAuth.mobileAuthenticationToSdk()),
        ),
        handleRestartDelay,
        onRestartTimeout,
    )

    /**
     * No start delay; any restart the box announces is still waited for.
     */
    override fun putPloamPassword(
        ploamPassword: String,
        internetConnectionUid: String,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> = putInternetConnection(
        // The PLOAM password travels as the line's password.
        InternetConnection(
            UID = internetConnectionUid,
            setupState = SetupState.TO_DO,
            authentication = ProviderParameterAuthentication(password = ploamPassword),
        ),
        0,
        onRestartTimeout,
    )

    /**
     * Only the wifi section is passed. The restart wait runs only when new credentials were set.
     */
    override fun putWifiConfiguration(
        ssid: String,
        password: String,
        hasNewCredentials: Boolean,
        onRestartTimeout: () -> Unit
    ): Flow<DomainResult<Unit>> = putSetupConfiguration(
        onRestartTimeout = onRestartTimeout,
        wifi = object : CredentialState {
            // The SSID travels as the CredentialState's username.
            override val username: String = ssid
            override val password: String = password
            // The step is always reported as DONE.
            override val status: StepStatus = StepStatus.DONE
        },
        shouldWaitForHandleRestartDone = hasNewCredentials,
    )

    /**
     * The result of acceptSetup is not used; Success carries Unit.
     */
    override fun finishSetup(): Flow<DomainResult<Unit>> = request { client ->
        client.pelriRioApi.acceptSetup()
        // Unit is returned so that request's result type is Unit.
        Unit
    }

    /**
     * Both waits use the same timeout, and startDelay applies only before the first. For example,
     * timeout 60000 allows up to 120 s in total. If the box never stops answering, the second wait
     * is skipped and the result is false.
     */
    override suspend fun waitForBoxRestart(timeout: Long, startDelay: Long): Boolean =
        waitForFritzProductUnavailable(timeout, startDelay) && waitForFritzProductAvailable(timeout)

    /**
     * Never contacts the box; every call returns an ErrorResult.
     */
    override suspend fun loadLabel(masterDeviceIp: String, macAddresses: List<String>): DomainResult<LabelSource> =
        DomainResult.ErrorResult(UnsupportedOperationException("no labels during the setup"))
}
