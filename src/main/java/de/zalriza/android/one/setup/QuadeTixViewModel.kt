/*
 * Runs a box setup flow: it searches the network for boxes through the RestClientProvider from
 * getInstance, keeps the usable ones by host in foundBoxes, and logs into the one the user picks.
 * Finder callbacks fill that cache and post SingleLiveEvents for the UI. The two login methods
 * look the chosen box up with findBoxByIp, which also sets boxInfo, and then log in on the IO
 * scope. A successful loginWithBox leaves a TelbeVia for syncData, whose metadata callback starts
 * timeline polling. Certificate failures either retry the login or reach the caller as an
 * SslError.
 */
package de.zalriza.android.one.setup

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.login.result.AuthenticationType
import app.api.BoxFinderListener
import boxfinder.RestClientProvider
import app.cyvibex.QuadeTixClient
import app.cyvibex.LoginErrorMapper
import app.cyvibex.LoginErrorMapper.LoginError
import app.cyvibex.LoginHelper
import app.mapping.isUsable
import app.mapping.toAuthMethod
import app.evmetro.ResultCallback
import app.zaltetia.BoxConnectionMonitor
import de.zalriza.android.adc.boxutils.models.CertificateFingerprint
import de.zalriza.android.adc.boxutils.models.UserData
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionType as ConnectivityState
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.MacAddressUtils
import de.zalriza.android.branolia.core.domain.DomainResult
import de.zalriza.android.branolia.core.domain.TelbeViaRepository
import de.zalriza.android.branolia.core.domain.UseCaseProvider
import de.zalriza.android.branolia.pelririo.usecases.BoxLoginUseCase
import de.zalriza.android.branolia.pelririo.usecases.WaitForSmartphoneConnectedToWifiUseCase
import de.zalriza.android.fundamentals.utils.WifiSuggestion
import kotlinx.coroutines.flow.first
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.nas.saf.Provider
import de.zalriza.android.one.repository.BoxFinder as BoxFinderImpl
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import de.zalriza.android.one.repository.utils.SslErrorHelper
import de.zalriza.efa.api.exceptions.SslCertificateException
import de.zalriza.efa.api.models.Fingerprint
import de.zalriza.efa.api.models.finder.UpnpDevice
import app.api.BoxFinderListener as DeviceChangeListener
import errors.ExceptionCauseUtils
import app.login.TelbeViaFactory
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.livedata2.SingleLiveEvent
import app.mapping2.toBoxInfo
import provider.DefaultUseCaseProvider
import ssl.SslErrorDataHolder as BoxSearchHelper
import app.timeline.entry.TimelineEntry
import dataloader.TimelineLoaderManager
import certificates.CertificateCheckResult as CertificateTrustResult

/**
 * Manages the available FritzBoxes in the network and holds the selected TelbeVia
 */
class QuadeTixViewModel(
	application: Application,
	useCaseProvider: UseCaseProvider = DefaultUseCaseProvider(),
	private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
	private val pelriRioRepository: PelriRioRepository = RepositoryProvider.pelriRioRepository(),
	private val homeNetworkRepository: TelbeViaRepository = RepositoryProvider.getHomeNetworkRepository()
) : AndroidViewModel(application) {

	/**
	 * Only loginForPelriRio uses this use case; loginSelectedBox logs in through quadeTixClient
	 * instead.
	 */
	private val loginUseCase =
		useCaseProvider.provide(BoxLoginUseCase::class)
	/**
	 * Set only as a side effect of a successful findBoxByIp, so it holds the last box looked up,
	 * not the search result itself; both login coroutines return early while it is null, and
	 * handleConnectionError then does nothing.
	 */
	private var boxInfo: de.zalriza.android.one.commondata.models.BoxInfo? = null
	private var telbeVia: TelbeVia? = null

	private val dataLoaded = SingleLiveEvent<Unit>()
	private val boxFound = SingleLiveEvent<de.zalriza.efa.api.models.finder.BoxInfo>()
	private val boxSelected = SingleLiveEvent<de.zalriza.efa.api.models.finder.BoxInfo>()
	private val searchFinished = SingleLiveEvent<Unit>()
	private val setupStepDone = SingleLiveEvent<Unit>()
	/**
	 * Set to true by startBoxSearch only; nothing in this class sets it back to false.
	 */
	private val isSearching = SingleLiveEvent<Boolean>()
	/**
	 * Posted as true both when the finder reports the search complete and when stopSearch ends a
	 * running search.
	 */
	private val isLoading = SingleLiveEvent<Boolean>()

	private var isPaused = false
	/**
	 * isSearchRunning, boxes and devices are all read from this provider rather than tracked here,
	 * which is why resumeSearch and restartSearch can refill foundBoxes from it.
	 */
	private var restClientProvider = RestClientProvider.getInstance()
	/**
	 * Lazy, so addListener and removeListener always receive the same listener object.
	 */
	private val boxFinderListener by lazy { createBoxFinderListener() }

	/**
	 * Keyed by BoxInfo.host; finder callbacks write it while IO coroutines read it through
	 * findBoxByIp, hence the concurrent map.
	 */
	private val foundBoxes = ConcurrentHashMap<String, de.zalriza.efa.api.models.finder.BoxInfo>()
	private val quadeTixClient = QuadeTixClient()

	private var connectivityState: ConnectivityState? = null
	private var timelineLoader: TimelineLoaderManager? = null
	private var syncJob: Job? = null
	/**
	 * A SupervisorJob keeps one failing child, such as a syncJob that throws for a missing
	 * TelbeVia, from cancelling the other jobs; cancelling it in onCleared ends every coroutine
	 * launched on scope.
	 */
	private val job = SupervisorJob()
	private var loginJob: Job? = null
	private var loginTypeJob: Job? = null
	private val scope = CoroutineScope(Dispatchers.IO + job)

	private fun createBoxFinderListener(): BoxFinderListener {
		return object : BoxFinderListener {
			/**
			 * Ends the search and detaches this listener itself, the same steps stopSearch takes,
			 * so a later stopSearch finds no running search and returns at once.
			 */
			override fun onSearchComplete() {
				restClientProvider.stopSearch()
				restClientProvider.removeListener(this)
				isLoading.postValue(true)
			}

			override fun onBoxEvent(
				change: DeviceChangeListener.BoxDeviceEvent,
				boxInfo: de.zalriza.efa.api.models.finder.BoxInfo?,
				upnpDevice: UpnpDevice?
			) {
				// Only BOX_DEVICE_LOST is handled here, by routing to onBoxLost; every other event
				// kind is ignored.
				if (change == DeviceChangeListener.BoxDeviceEvent.BOX_DEVICE_LOST) {
					onBoxLost(
						boxInfo
					)
				}
			}

			// Devices are grouped into boxes by the finder; this model follows the boxes only.
			override fun onDeviceAdded(device: UpnpDevice?) {
			}

			override fun onDeviceRemoved(device: UpnpDevice?) {
			}

			/**
			 * A null box is ignored; otherwise its host entry is dropped and the lost box is
			 * posted on boxSelected.
			 */
			override fun onBoxLost(boxInfo: de.zalriza.efa.api.models.finder.BoxInfo?) {
				boxInfo?.let {
					foundBoxes.remove(it.host)
					boxSelected.postValue(boxInfo)
				}
			}

			/**
			 * Null boxes are logged and dropped; boxes failing isUsable are dropped silently; a
			 * second find for the same host replaces the earlier entry and posts again.
			 */
			override fun onBoxFound(boxInfo: de.zalriza.efa.api.models.finder.BoxInfo?) {
				if (boxInfo == null) {
					Logger.verbose(
						"QuadeTixViewModel",
						"Found box with BoxInfo == null! Can't be used further."
					)
					return
				}
				if (boxInfo.isUsable()) {
					foundBoxes[boxInfo.host] = boxInfo
					boxFound.postValue(boxInfo)
				}
			}
		}
	}

	/**
	 * Listener for the polling task from startPolling: a successful load marks the current box
	 * online, and both success and error clear searchFinished; progress and cached data are
	 * ignored.
	 */
	private fun createSearchListener(): TimelineLoaderManager.Listener {
		return object : TimelineLoaderManager.Listener {
			override fun onError(exception: Exception?) {
				searchFinished.clear()
			}

			override fun onLoaded(timelineEntries: List<TimelineEntry>) {
				BoxConnectionMonitor.getInstance().markCurrentBoxOnline()
				searchFinished.clear()
			}

			override fun onProgress(timelineEntries: List<TimelineEntry>?) {
			}

			override fun onCached(cachedData: List<TimelineEntry>?) {
			}
		}
	}

	/**
	 * Callback for observeBoxUpdate in syncData: on error it marks the current TelbeVia's MAC as a
	 * LAN connection, and on success it stores the result and makes it current; either way polling
	 * starts, except that a null success returns before any of this.
	 */
	private fun createUpdateBoxMetadataListener(): ResultCallback<TelbeVia?> {
		return object : ResultCallback<TelbeVia?> {
			override fun onError(exception: Exception) {
				scope.launch {
					Logger.error("", "UpdateBoxMetadata failed", exception)
					telbeVia?.let {
						// The connection state repository is updated on the main dispatcher, as in
						// both login flows.
						withContext(Dispatchers.Main) { RepositoryProvider.getConnectionStateRepository().updateConnectionStates(setOf(BoxConnectionState.Lan(it.macA))) }
					}
					startPolling()
				}
			}

			/**
			 * Always false, so the update is never treated as cancelled from this side.
			 */
			override fun isCancelled(): Boolean {
				return false
			}

			override fun onSuccess(result: TelbeVia?) {
				result ?: return
				scope.launch {
					telbeViaRepository.store(result, false)
					telbeViaRepository.replaceCurrent(result)
					startPolling()
				}
			}
		}
	}

	/**
	 * Registers this app with the box using the credentials and the certificate fingerprint pinned
	 * for its formatted MAC; the setup callback builds telbeVia through storeLogin. Every
	 * exception is mapped with LoginErrorMapper and ends in exactly one path: a certificate retry,
	 * reportLoginError, or onLoginFailed.
	 */
	private suspend fun loginWithBox(
		boxInfo: de.zalriza.efa.api.models.finder.BoxInfo,
		boxModel: de.zalriza.android.one.commondata.models.BoxInfo,
		username: String,
		password: String,
		onLoginSuccessful: () -> Unit,
		onLoginFailed: (LoginError) -> Unit
	) {
		val activity = this
		try {
			val hostname = boxInfo.host
			val context = activity.getApplication<Application>().applicationContext

			// storeLogin is the only place telbeVia is set, and syncData fails without it.
			quadeTixClient.setupBox(
				hostname,
				username,
				password,
				QuadeTixClient.createRegistrationDetails(
					context
				),
				RepositoryProvider.getFingerprintPinningStore(MacAddressUtils.format(boxModel.macAddress)),
				RepositoryProvider.getFingerprintPinningStore(MacAddressUtils.format(boxModel.macAddress)).getCertificateFingerprint()
			) { setupResult -> activity.storeLogin(boxInfo, setupResult!!) }

			// Runs after setupBox returns and before onLoginSuccessful, so the caller hears of
			// success only once the client connections are closed.
			quadeTixClient.disconnectAll()

			onLoginSuccessful()
		} catch (exception: Exception) {
			Logger.error("QuadeTixViewModel", "error during login", exception)

			// The mapped type picks the branch; an SslError goes to the certificate handling,
			// which may run this whole login again.
			val loginError = LoginErrorMapper.mapException(exception)

			when (loginError) {
				is LoginError.SslError -> {
					activity.handleSslLoginError(
						exception,
						boxInfo,
						boxModel,
						username,
						password,
						onLoginSuccessful,
						onLoginFailed
					)
				}

				is LoginError.InvalidUserOrPassword -> {
					activity.reportLoginError(loginError, boxInfo.host, onLoginFailed)
				}

				else -> {
					Logger.error(
						"QuadeTixActivity",
						"Login error",
						exception
					)
					onLoginFailed(loginError)
				}
			}
		}
	}

	private fun storeLogin(
		boxInfo: de.zalriza.efa.api.models.finder.BoxInfo,
		loginResult: QuadeTixClient.SetupResult
	) {
		telbeVia = TelbeViaFactory.createTelbeVia(boxInfo, loginResult)
	}

	/**
	 * The cache is keyed by host, so the address passed must equal the host string the finder
	 * reported. An entry without devices counts as a miss, and on a miss boxInfo keeps whatever
	 * value it had before.
	 */
	private fun findBoxByIp(ipAddress: String): de.zalriza.efa.api.models.finder.BoxInfo? {
		val result = foundBoxes[ipAddress]
		return if (result != null && result.hasDevices()) {
			boxInfo = result.toBoxInfo()
			result
		} else {
			null
		}

	}

	/**
	 * Does nothing while boxInfo is null. A non-SSL error is reported through onLoginFailed; an
	 * SSL error whose cause chain holds no SslCertificateException, or one without a leaf
	 * certificate, returns with neither callback called. Otherwise SslErrorHelper decides: Tofu
	 * runs the request again, Changed and Invalid report an SslError carrying the fingerprints.
	 */
	private fun handleConnectionError(
		macAddress: String,
		evmeTro: String,
		exception: Exception,
		runRequestAgain: () -> Unit,
		onLoginFailed: (LoginError) -> Unit
	) {
		boxInfo?.let { boxModel ->

			val loginError = LoginErrorMapper.mapException(exception)
			if (loginError !is LoginError.SslError) {
				Logger.error(
					"QuadeTixActivity",
					"Login error - unable to handleException",
					exception
				)
				onLoginFailed(loginError)
				return@let
			}

			val certificateException =
				ExceptionCauseUtils.findCause(exception, SslCertificateException::class.java)
			certificateException ?: return@let
			certificateException.leafCertificate ?: return@let
			// The SHA1 pair feeds CertificateFingerprint as the certificate fingerprint string,
			// the key fingerprint string and the certificate fingerprint in colon hex.
			val fingerprint = certificateException.getFingerprintPair(Fingerprint.Type.SHA1)
			when (SslErrorHelper.handleCertificateError(macAddress, certificateException)) {
				CertificateTrustResult.Tofu -> runRequestAgain()
				// Changed passes false as the last CertificateFingerprint argument and no message;
				// Invalid passes true and the exception's message.
				CertificateTrustResult.Changed -> {
					val boxSearchHelper = BoxSearchHelper(
						boxModel.macAddress,
						CertificateFingerprint(
							fingerprint.certFingerprint.toString(),
							fingerprint.keyFingerprint.toString(),
							fingerprint.certFingerprint.toColonHex(),
							false
						),
						certificateException.leafCertificate,
						null
					)
					onLoginFailed(LoginError.SslError(exception, boxSearchHelper))
				}

				CertificateTrustResult.Invalid -> {
					val boxSearchHelper = BoxSearchHelper(
						boxModel.macAddress,
						CertificateFingerprint(
							fingerprint.certFingerprint.toString(),
							fingerprint.keyFingerprint.toString(),
							fingerprint.certFingerprint.toColonHex(),
							true
						),
						certificateException.leafCertificate,
						certificateException.message
					)
					onLoginFailed(LoginError.SslError(exception, boxSearchHelper))
				}
			}
		}
	}

	private fun reportLoginError(
		loginError: LoginError,
		ipAddress: String,
		onLoginFailed: (LoginError) -> Unit
	) {
		onLoginFailed(loginError)
	}

	/**
	 * Same certificate decision as handleConnectionError, but keyed by the unformatted
	 * boxModel.macAddress and retrying through loginWithBox directly, so a Tofu result repeats the
	 * setup in the same coroutine.
	 */
	private suspend fun handleSslLoginError(
		exception: Exception,
		boxInfo: de.zalriza.efa.api.models.finder.BoxInfo,
		boxModel: de.zalriza.android.one.commondata.models.BoxInfo,
		username: String,
		password: String,
		onLoginSuccessful: () -> Unit,
		onLoginFailed: (LoginError) -> Unit
	) {
		val certificateException =
			ExceptionCauseUtils.findCause(exception, SslCertificateException::class.java)!!
		val fingerprint = certificateException.getFingerprintPair(Fingerprint.Type.SHA1)
		certificateException.leafCertificate ?: return
		when (SslErrorHelper.handleCertificateError(boxModel.macAddress, certificateException)) {
			CertificateTrustResult.Tofu -> {
				loginWithBox(
					boxInfo, boxModel, username,
					password, onLoginSuccessful, onLoginFailed
				)
			}

			CertificateTrustResult.Changed -> {
				val boxSearchHelper = BoxSearchHelper(
					boxModel.macAddress,
					CertificateFingerprint(
						fingerprint.certFingerprint.toString(),
						fingerprint.keyFingerprint.toString(),
						fingerprint.certFingerprint.toColonHex(),
						false
					),
					certificateException.leafCertificate,
					null
				)
				onLoginFailed(LoginError.SslError(exception, boxSearchHelper))
			}

			CertificateTrustResult.Invalid -> {
				val boxSearchHelper = BoxSearchHelper(
					boxModel.macAddress,
					CertificateFingerprint(
						fingerprint.certFingerprint.toString(),
						fingerprint.keyFingerprint.toString(),
						fingerprint.certFingerprint.toColonHex(),
						true
					),
					certificateException.leafCertificate,
					certificateException.message
				)
				onLoginFailed(LoginError.SslError(exception, boxSearchHelper))
			}
		}
	}

	/**
	 * Each call starts a new update task and replaces timelineLoader; only the latest task is
	 * detached in onCleared.
	 */
	private fun startPolling() {
		timelineLoader = BoxConnectionMonitor.getInstance().startUpdateTask(
			getApplication<Application>(),
			createSearchListener(),
			false
		)
	}

	private fun startBoxSearch(ipAddress: String?) {
		// A running search is joined, so a new ipAddress is ignored until it stops. Otherwise
		// the cache is cleared and a fresh BoxFinderImpl is installed. A null ipAddress passes
		// null instead of an address list.
		if (restClientProvider.isSearchRunning()) return resumeSearch()

		// The cache is cleared before the listener is attached, so hosts from an earlier search do
		// not survive into this one.
		foundBoxes.clear()
		isSearching.setValue(true)
		restClientProvider.setBoxFinder(BoxFinderImpl())
		// Attached before search starts, so the first finder events reach the listener.
		restClientProvider.addListener(boxFinderListener)
		// The ipAddress is wrapped in a one-element list, while a null ipAddress becomes an empty
		// list through orEmpty.
		restClientProvider.search(
			BoxFinderImpl.getDeviceTypes().toList(),
			ipAddress?.let { listOf(it) }.orEmpty())
	}

	/**
	 * Runs one sync at a time: while syncJob is active further calls return, and a finished,
	 * cancelled or failed job lets the next call start afresh.
	 */
	fun syncData() {
		val jobRunning = syncJob?.isActive ?: false
		if (jobRunning) {
			return
		}

		syncJob = scope.launch {
			// telbeVia is set only by storeLogin during loginWithBox. Without it the job fails
			// with IllegalArgumentException.
			val box =
				telbeVia
					?: throw IllegalArgumentException(
						"We need a box during sync"
					)

			val boxCommunicator = BoxConnectionMonitor.getInstance()
			// The box is made current before the refresh and before observeBoxUpdate runs, both of
			// which act on it.
			telbeViaRepository.replaceCurrent(box)

			withRefresh()

			// observeBoxUpdate is called on the main dispatcher; its callback later switches back
			// into scope.
			withContext(Dispatchers.Main) {
				boxCommunicator.observeBoxUpdate(getApplication<Application>(), createUpdateBoxMetadataListener())
			}

			Provider.notifyBoxChanged()
		}
	}

	private suspend fun withRefresh() {
		// Refreshes by the TelbeVia's macA and does nothing when no TelbeVia is set.
		telbeVia?.let { homeNetworkRepository.refreshBoxInfo(it.macA) }
	}

	/**
	 * While a search runs, startBoxSearch only resumes it, so this address takes effect only for a
	 * new search.
	 */
	fun onBoxRefreshRequested(evmeTro: String) {
		startBoxSearch(evmeTro)
	}

	/**
	 * Cancels only the login and login-type coroutines; the network search keeps running until
	 * stopSearch.
	 */
	fun cancelSearch() {
		loginTypeJob?.cancel()
		loginJob?.cancel()
	}

	/**
	 * Safe to call repeatedly: without a running search it returns before touching the provider or
	 * isLoading.
	 */
	fun stopSearch() {
		if (!restClientProvider.isSearchRunning()) return

		restClientProvider.stopSearch()
		restClientProvider.removeListener(boxFinderListener)
		// posted: a login may stop the search from its IO coroutine
		isLoading.postValue(true)
	}

	fun restartSearch() {
		if (restClientProvider.isSearchRunning()) return
		// Refills from the provider's stored boxes, only when the search has stopped and left
		// devices, and searches again (the phone may be on another Wi-Fi now).
		if (restClientProvider.devices.isEmpty()) return

		// The provider's stored boxes pass the same isUsable filter as onBoxFound. Unlike
		// startBoxSearch, this keeps the current finder, leaves isSearching alone and searches
		// without an address list.
		foundBoxes.clear()
		restClientProvider.boxes.forEach { boxInfo ->
			if (boxInfo.isUsable()) {
				foundBoxes[boxInfo.host] = boxInfo
			}
		}
		restClientProvider.addListener(boxFinderListener)
		restClientProvider.search(BoxFinderImpl.getDeviceTypes().toList(), emptyList())
	}

	/**
	 * Reattaches to a search already running instead of starting one, refilling the cache from the
	 * provider's boxes; without a running search it does nothing.
	 */
	fun resumeSearch() {
		if (!restClientProvider.isSearchRunning()) return

		foundBoxes.clear()
		restClientProvider.boxes.forEach { boxInfo ->
			if (boxInfo.isUsable()) {
				foundBoxes[boxInfo.host] = boxInfo
			}
		}
		restClientProvider.addListener(boxFinderListener)
	}

	fun getRestClientProvider(): RestClientProvider = restClientProvider

	fun getInitialBoxInfo(): de.zalriza.android.one.commondata.models.BoxInfo? =
		pelriRioRepository.getBoxInfo()

	fun getConnectivityState(): ConnectivityState? = connectivityState

	fun getBoxInfo(): de.zalriza.android.one.commondata.models.BoxInfo? = boxInfo

	fun getTelbeVia(): TelbeVia? = telbeVia

	/**
	 * Returns the live map, so the caller sees later finder updates and any change it makes
	 * affects the login lookups.
	 */
	fun getFoundBoxes(): ConcurrentHashMap<String, de.zalriza.efa.api.models.finder.BoxInfo> =
		foundBoxes

	/**
	 * Prefers the box from the last findBoxByIp, then the repository's stored box, and throws
	 * IllegalStateException when neither has a model name.
	 */
	fun getModelName(): String {
		val modelName = boxInfo?.modelName
		if (modelName != null) {
			return modelName
		}

		val model = pelriRioRepository.getBoxInfo()
		return model?.modelName
			?: throw IllegalStateException("no model name found during app setup")
	}

	fun getDataLoaded(): SingleLiveEvent<Unit> = dataLoaded

	fun getBoxFound(): SingleLiveEvent<de.zalriza.efa.api.models.finder.BoxInfo> = boxFound

	fun getBoxSelected(): SingleLiveEvent<de.zalriza.efa.api.models.finder.BoxInfo> = boxSelected

	fun getSearchFinished(): SingleLiveEvent<Unit> = searchFinished

	fun getSetupStepDone(): SingleLiveEvent<Unit> = setupStepDone

	fun isBoxReachable(ipAddress: String): Boolean = quadeTixClient.isReachable(ipAddress)

	fun getIsLoading(): SingleLiveEvent<Boolean> = isLoading

	fun getIsSearching(): SingleLiveEvent<Boolean> = isSearching

	/**
	 * Checks the repository's stored box, not the boxInfo field set during login.
	 */
	fun hasBoxInfo(): Boolean = getInitialBoxInfo() != null

	fun isMeshEnabled(): Boolean? {
		return getInitialBoxInfo()?.isMeshEnabled
	}

	/**
	 * The search is stopped first, then the box is resolved from the cache; a miss reports
	 * UnknownError at once on the calling thread without starting a coroutine. A newer call
	 * cancels the previous login job.
	 */
	fun loginSelectedBox(
		selectedBox: de.zalriza.android.adc.boxutils.models.BoxInfo,
		username: String,
		password: String,
		onLoginSuccessful: () -> Unit,
		onLoginFailed: (LoginError) -> Unit
	) {
		stopSearch()

		val boxResult = findBoxByIp(selectedBox.ip)
		if (boxResult == null) {
			Logger.warning(
				"QuadeTixActivity",
				"The box can not be stored because it is not present in the found boxes cache"
			)
			onLoginFailed(
				LoginError.UnknownError(
					Exception(
						"The box can not be stored because it is not present in the found boxes cache"
					)
				)
			)
			return
		}

		loginJob?.cancel()
		loginJob = scope.launch {
			// Reads the boxInfo that findBoxByIp has just set for this box.
			val model = boxInfo ?: return@launch
			withContext(Dispatchers.Main) { RepositoryProvider.getConnectionStateRepository().updateConnectionStates(setOf(BoxConnectionState.Lan(MacAddressUtils.format(model.macAddress)))) }
			try {
				loginWithBox(
					boxResult,
					model,
					username,
					password,
					onLoginSuccessful,
					onLoginFailed
				)
			} catch (exception: Exception) {
				// Prefers the MAC of the repository's current TelbeVia and falls back to the
				// formatted MAC of the model, for example when no box has been made current yet.
				val telbeViaMacAddress = telbeViaRepository.getCurrent()?.macA
				val macAddress =
					telbeViaMacAddress ?: MacAddressUtils.format(model.macAddress)
				val evmeTro = model.uri.host
				handleConnectionError(
					macAddress,
					evmeTro,
					exception,
					{
						// The retry re-enters the public method, so it stops the search again,
						// looks the box up again and replaces this login job.
						loginSelectedBox(
							selectedBox,
							username,
							password,
							onLoginSuccessful,
							onLoginFailed
						)
					},
					onLoginFailed
				)
			}
		}
	}

	/**
	 * Same lookup and job handling as loginSelectedBox, but logs in through loginUseCase,
	 * collecting its results; the box must also convert through toBoxInfo. Success hands the model
	 * to the caller; loading results are skipped.
	 */
	fun loginForPelriRio(
		selectedBox: de.zalriza.android.adc.boxutils.models.BoxInfo,
		userName: String,
		password: CharSequence,
		onLoginSuccessful: (de.zalriza.android.one.commondata.models.BoxInfo) -> Unit,
		onLoginFailed: (LoginError) -> Unit
	) {
		stopSearch()

		val boxResult = findBoxByIp(selectedBox.ip)
		if (boxResult == null || boxResult.toBoxInfo() == null) {
			Logger.warning(
				"QuadeTixActivity",
				"The box can not be stored because it is not present in the found boxes cache"
			)
			onLoginFailed(
				LoginError.UnknownError(
					Exception(
						"The box can not be stored because it is not present in the found boxes cache"
					)
				)
			)
			return
		}

		loginJob?.cancel()
		loginJob = scope.launch {
			val model = boxInfo ?: return@launch
			withContext(Dispatchers.Main) { RepositoryProvider.getConnectionStateRepository().updateConnectionStates(setOf(BoxConnectionState.Lan(MacAddressUtils.format(model.macAddress)))) }

			loginUseCase.login(model, userName, password.toString()).collect { result ->
				when (result) {
					is DomainResult.SuccessResult -> {
						onLoginSuccessful(model)
					}

					is DomainResult.LoadingResult -> {
						// no-op
					}

					is DomainResult.ErrorResult -> {
						// Uses the selected box's macA as given for the certificate lookup, unlike
						// loginSelectedBox, which prefers the current TelbeVia's MAC.
						val macAddress = selectedBox.macA
						val evmeTro = model.uri.host
						handleConnectionError(
							macAddress,
							evmeTro,
							result.exception,
							{
								loginForPelriRio(
									selectedBox,
									userName,
									password,
									onLoginSuccessful,
									onLoginFailed
								)
							},
							onLoginFailed
						)
					}
				}
			}
		}
	}

	/**
	 * A newer call cancels the previous one. An address not in the cache ends the job with no
	 * callback at all; any exception reports UNKNOWN with no users. The callback runs on the IO
	 * dispatcher, not the main thread.
	 */
	fun requestLoginType(ipAddress: String, onLoginParameters: (AuthenticationType, List<UserData>?) -> Unit) {
		loginTypeJob?.cancel()
		loginTypeJob = scope.launch {
			try {
				val box = findBoxByIp(ipAddress) ?: return@launch
				val type = quadeTixClient.getLoginType(box.host)
				when (type) {
					LoginHelper.LoginType.USER_NAME_AND_PASSWORD -> {
						// The user list is fetched only for the user-name-and-password login type;
						// every other type reports null.
						val userList = quadeTixClient.getUsers(box.host)
						onLoginParameters(type.toAuthMethod(), userList)
					}

					else -> {
						onLoginParameters(type.toAuthMethod(), null)
					}
				}
			} catch (exception: Exception) {
				Logger.error("QuadeTixViewModel", "Error requesting login type", exception)
				onLoginParameters(AuthenticationType.UNKNOWN, null)
			}
		}
	}

	/**
	 * No address is passed, so the finder gets an empty address list.
	 */
	fun startSearchFromIntent() = startBoxSearch(null)

	fun setConnectivityState(connectivityState: ConnectivityState?) {
		this.connectivityState = connectivityState
	}

	/**
	 * Stops the search and detaches the polling listener before cancelling the jobs, so neither
	 * finder nor timeline callbacks reach a cleared view model.
	 */
	override fun onCleared() {
		stopSearch()
		timelineLoader?.setListener(null)
		timelineLoader = null
		syncJob?.cancel()
		loginJob?.cancel()
		job.cancel()
		loginTypeJob?.cancel()
		super.onCleared()
	}

	fun setPaused(paused: Boolean) {
		isPaused = paused
	}

	/**
	 * Posted rather than set, so it can be called from any thread.
	 */
	fun notifySetupStepDone() = setupStepDone.postValue(Unit)

	private val wifiConnected = SingleLiveEvent<Boolean?>()
	private val waitForWifi = useCaseProvider.provide(WaitForSmartphoneConnectedToWifiUseCase::class)

	/** Posted after connectToBoxWifi: whether the phone is on the box's Wi-Fi. */
	fun wifiConnectedEvent(): SingleLiveEvent<Boolean?> = wifiConnected

	/**
	 * Hands the box's Wi-Fi of the setup (its name and key) to the system to join, then posts
	 * whether the phone is on Wi-Fi within 30 s; without saved credentials it posts false.
	 */
	fun connectToBoxWifi() {
		// Missing saved credentials post false and return before any suggestion is made.
		val (ssid, key) = pelriRioRepository.getWifiCredentials() ?: return wifiConnected.postValue(false)
		WifiSuggestion.suggestWifiApi29(getApplication(), ssid, key)
		// Waits up to 30_000 ms and posts only the first value the use case emits.
		scope.launch { wifiConnected.postValue(waitForWifi(getApplication(), 30_000L).first()) }
	}

	private val backRequested = SingleLiveEvent<Unit>()

	/** Posted when the box search asks to leave its first screen. */
	fun backRequestedEvent(): SingleLiveEvent<Unit> = backRequested

	/**
	 * Set rather than posted, so the observer gets the event immediately.
	 */
	fun goBack() = backRequested.setValue(Unit)

	/** Whether the user trusted the box's certificate for this setup only. */
	var isCertificateTrustedTemporarily = false
		private set

	/**
	 * The flag is only stored here; this class does not read it anywhere else.
	 */
	fun setCertificateTrusted(temporarily: Boolean) {
		isCertificateTrustedTemporarily = temporarily
	}

	/**
	 * Whether the found box at this address still has its default password: its setup assistant
	 * has not run yet.
	 */
	fun getLoginDefaults(ipAddress: String): Boolean = foundBoxes[ipAddress]?.setupAssistantStatus == false

	companion object
}
