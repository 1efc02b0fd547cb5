/*
 * Hosts the main screen: onCreate builds the Compose UI with a navigation controller, a container
 * view for the timeline fragment and a scaffold fed by four view models, then observes the current
 * box's connection state and box migrations. Connection states other than null and Disconnected
 * refresh timeline playback and post a NAS setup, and Lan or Vpn also mark the box as reached and
 * may reset cloud messaging. onStart/onStop and onResume/onPause register and release matching
 * receivers, observers and listeners. Playback broadcasts switch the proximity sensor, whose
 * readings move the volume stream between voice call and music.
 */
package de.zalriza.android.one.activities

import analytics.AnalyticsTracker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.LifecycleStartEffect
import androidx.lifecycle.coroutineScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController

import boxinfo.FritzOsFormatter

import callsetup.CallSetupLauncher

import app.acm.CloudMessagingManager as CloudMessagingSetup

import connectivity.NetworkStateHandler

import de.zalriza.android.adc.timeline.Configuration
import de.zalriza.android.adc.timeline.TimelinePlayer as TimelinePlayback
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionObservable as NetworkChangeObservable
import de.zalriza.android.boxconnectionstate.connectivitystate.NetworkState
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionObserver as NetworkStateObserver
import de.zalriza.android.boxconnectionstate.models.BoxConnectionState
import de.zalriza.android.fundamentals.audioplayer.AudioPlayerEvents as AudioPlayer
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.IntentUtils
import de.zalriza.android.branolia.core.domain.utils.AppPreferences
import de.zalriza.android.branolia.homenetwork.ui.viewmodels.HomeNetworkViewModel
import de.zalriza.android.branolia.homescreen.ui.viewmodels.HomeScreenSetupViewModel as HomeScreenStateViewModel
import de.zalriza.android.branolia.homescreen.ui.viewmodels.NetworkSectionViewModelImpl as HomeScreenViewModel
import de.zalriza.android.one.OneApplication
import de.zalriza.android.one.R
import de.zalriza.android.one.activities.ui.BranoLiaScaffold as AppNavigationHost
import de.zalriza.android.one.activities.ui.HandleNavigationOnAppLaunch as HandleLaunchIntent
import de.zalriza.android.one.activities.ui.SnackbarControllerProvider as MainScaffold
import de.zalriza.android.one.activities.ui.RememberCurrentRoute as NavigationEffects
import de.zalriza.android.one.activities.ui.determineStartRoute as initialRoute
import de.zalriza.android.one.boxmigration.BoxMigrationHandler as BoxMigrationStarter
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.fragments.dialogs.ConnectivityDialogFragment
import de.zalriza.android.one.login.LoginManagerCache as LoginHelperFactory
import de.zalriza.android.one.nas.service.UploadService
import de.zalriza.android.one.nas.util.NasHelper as NasManager
import de.zalriza.android.one.nas.util.FileCacheManager as NasUtils
import de.zalriza.android.one.network.boxconnection.ConnectivityHandler as BoxConnectionHandler
import de.zalriza.android.one.network.trafficBinding.TrafficBinder as TrafficBindingManager
import de.zalriza.android.one.receiver.FeedbackRequestRegistrar
import de.zalriza.android.one.receiver.LocalEventReceiver
import de.zalriza.android.one.receiver.SslErrorRegistrar
import de.zalriza.android.one.receiver.SystemEventReceiver
import de.zalriza.android.one.repository.RepositoryProvider as Repositories
import de.zalriza.android.one.repository.utils.NetworkUtils as ConnectivityUtils
import de.zalriza.android.one.services.MediaPlaybackService
import de.zalriza.android.one.services.UpdateBoxDataViaBoxSearchWorker
import de.zalriza.android.one.settings.utils.KeySyncScheduler
import de.zalriza.android.fundamentals.utils.AppUtils
import de.zalriza.android.one.utils.BoxAccessTracker
import de.zalriza.android.one.utils.BoxAuthUtils
import de.zalriza.android.one.utils.ForegroundTracker
import de.zalriza.android.one.utils.NotificationUtils

import app.provider.RepositoryProvider as MyFritzDependencies

import events.CloudMessagingAuthFailureEvent
import events.ConnectionChangedEvent
import events.ExitAppAndResetEvent
import events.NotificationsSlowEvent
import events.RefreshLastCallSuccessEvent
import events.ThrowableEvent

import app.compose.previews.navigateTo
import org.greenrobot.eventbus.Subscribe

import player.AudioPlayerManager

import app.zaltetia.BoxConnectionMonitor as BoxPollingManager

import app.polling.StartPollingServiceEvent
import app.polling.StopPollingServiceEvent

import nas.SessionManager

import startup.BoxStartupHandler

import theme.AppTheme

import java.io.Serializable
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Implements SensorEventListener itself, so the proximity receiver can register and unregister
 * this activity directly with the SensorManager.
 */
class MainActivity :
    BaseActivity(),
    SensorEventListener {

    /**
     * Both are replaced on every onStart and kept so that removeConnectivityObserver detaches the
     * same observer from the same observable.
     */
    private var connectivityObservable: NetworkChangeObservable? = null
    private var connectivityObserver: NetworkStateObserver? = null

    /**
     * Set once in onCreate; proximitySensor stays null on devices without a proximity sensor, and
     * then no listener is ever registered.
     */
    private var sensorManager: SensorManager? = null
    private var proximitySensor: Sensor? = null
    /**
     * Remembers whether playback wants the proximity listener, so onStart can register it again
     * after onStop removed all listeners.
     */
    private var proximityListenerWanted = false
    /**
     * Created in onCreate; onStart and onStop dereference both with !!, so they depend on onCreate
     * having run first.
     */
    private var proximityReceiver: ProximitySensorReceiver? = null
    private var uploadReceiver: UploadReceiver? = null

    /**
     * Assigned inside setContent on first composition; onNewIntent reads it, and reading a
     * lateinit property before assignment throws.
     */
    private lateinit var navController: NavHostController

    /**
     * Held as a field so onDestroy can remove exactly this callback from mainHandler; the activity
     * itself is the context passed to fetchBoxData.
     */
    private val pollRunnable = Runnable { fetchBoxData(this) }
    /**
     * Main-looper handler, so the delayed poll and setup runnables run on the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val localReceiver = LocalEventReceiver()
    private val appReceiver = SystemEventReceiver()
    private val sslErrorRegistrar = SslErrorRegistrar()
    private val feedbackRequestRegistrar = FeedbackRequestRegistrar()
    /**
     * Shared by every SetupRunnable; it is true while a NAS service start is underway or after one
     * succeeded, which keeps later posts from starting it again.
     */
    private val startedFlag = AtomicBoolean(false)
    /**
     * Obtained with the activity and TAG at construction; onResume hands the activity over again
     * through updateReferences, and the home-screen state factory passes this helper to its view
     * model.
     */
    private val loginHelper = LoginHelperFactory.getOrCreateManager(this, TAG)

    /**
     * The viewModels delegates create lazily; their factories run only when the activity's
     * ViewModelStore holds no instance yet, so view models outlive configuration changes.
     */
    val timelineViewModel: MainActivityViewModel by viewModels { timelineViewModelFactory() }

    val homeNetworkViewModel: HomeNetworkViewModel by viewModels { createHomeNetworkViewModelFactory() }

    val homeScreenViewModel: HomeScreenViewModel by viewModels { createHomeScreenViewModelFactory(this) }

    val homeScreenStateViewModel: HomeScreenStateViewModel by viewModels {
        createHomeScreenStateViewModelFactory(this)
    }

    /**
     * Opens settings for the current box; only a result with userConnectedToVpn set navigates to
     * the returned route and highlights the VPN entry.
     */
    private val quadeTixLauncher = registerForActivityResult(
        SettingsContract()
    ) { result ->
        if (result != null) {
            // A null result (settings closed without RESULT_OK) changes nothing.
            val route = result.route
            if (result.userConnectedToVpn) {
                timelineViewModel.autoNavigateToRoute(route)
                homeNetworkViewModel.showVpnHighlight()
            }
        }
    }

    /**
     * The timeline view model receives the box repository, the box-state repository and a new
     * SnackbarHolder.
     */
    private fun timelineViewModelFactory(): ViewModelProvider.Factory =
        MainActivityViewModel.ViewModelFactory(
            Repositories.getTelbeViaRepository(),
            Repositories.getBoxStateRepository(),
            SnackbarHolder(),
        )

    /**
     * Only on API level 31 (S) the decor view and all its descendants are excluded from autofill;
     * every other version keeps the default.
     */
    private fun disableAutofill() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.S) {
            window.decorView.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
        }
    }

    /**
     * Without an active network only the no-connectivity dialog is shown and login is skipped;
     * otherwise the login helper logs in and opens the GUI.
     */
    fun checkConnectivityAndLogin() {
        if (!ConnectivityUtils.isNetworkConnected(applicationContext)) {
            ConnectivityDialogFragment.newNoNetworkConnectivityDialog()
                .show(supportFragmentManager, ConnectivityDialogFragment.fragmentTag)
            return
        }
        loginHelper.loginAndOpenGui(this)
    }

    /**
     * Observes the state LiveData for the box's label while lifecycleOwner is active; null and
     * Disconnected are ignored, every other state runs the common steps, and Lan and Vpn add their
     * own.
     */
    private fun observeBoxConnectionState(box: TelbeVia, handler: BoxConnectionHandler, lifecycleOwner: LifecycleOwner) {
        handler.observeBoxConnectionState(box.label).observe(lifecycleOwner) { state ->
            when (state) {
                null -> Unit

                is BoxConnectionState.Disconnected -> Unit

                else -> {
                    // Posts the light setup without a NAS refresh; the full setup is posted on
                    // each onResume.
                    updateTimelinePlayback(BoxPollingManager.getInstance())
                    scheduleSetup(isFullSetupNeeded = false)
                    when (state) {
                        is BoxConnectionState.Lan -> {
                            BoxAccessTracker.onBoxReached(box.label)
                            // Looks up the Wi-Fi service on the application context; when present,
                            // the current Wi-Fi connection info is stored with the polling
                            // manager, and this happens only for LAN connections.
                            val systemService = applicationContext.getSystemService(Context.WIFI_SERVICE)
                            if (systemService != null) {
                                @Suppress("DEPRECATION")
                                BoxPollingManager.getInstance()
                                    .saveWifiInfo((systemService as WifiManager).connectionInfo)
                            }
                            // Cloud messaging is reset here only if an earlier
                            // authentication-failure event set the pending flag.
                            setupCloudMessaging(box)
                        }

                        is BoxConnectionState.Vpn -> {
                            // A VPN connection also counts as reaching the box, but no Wi-Fi info
                            // is saved for it.
                            BoxAccessTracker.onBoxReached(box.label)
                            setupCloudMessaging(box)
                        }

                        else -> Unit
                    }
                }
            }
        }
    }

    private fun createHomeNetworkViewModelFactory(): ViewModelProvider.Factory =
        HomeNetworkViewModel.HomeNetworkViewModelFactory(MyFritzDependencies.homeNetworkRepository)

    /**
     * The network-section view model gets the home-screen repository plus the given activity's
     * Wi-Fi and connectivity system managers.
     */
    private fun createHomeScreenViewModelFactory(activity: MainActivity): ViewModelProvider.Factory {
        val repository = MyFritzDependencies.homeScreenRepository
        val wifiManager = activity.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val connectivityManager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return HomeScreenViewModel.NetworkSectionViewModelFactory(repository, wifiManager, connectivityManager)
    }

    private fun createHomeScreenStateViewModelFactory(activity: MainActivity): ViewModelProvider.Factory =
        HomeScreenStateViewModel.Factory(MyFritzDependencies.homeScreenRepository, activity.loginHelper)

    /**
     * Does nothing when no current box is set; the observation is bound to this activity's
     * lifecycle.
     */
    private fun observeCurrentBox() {
        Repositories.getTelbeViaRepository().getCurrent()?.let { box ->
            observeBoxConnectionState(box, Repositories.getConnectivityHandler(), this)
        }
    }

    /**
     * Polling is stopped first; then, when a current box exists, each uid emitted by the
     * migrated-boxes LiveData starts a migration with a weak reference to this activity and the
     * lifecycle coroutine scope.
     */
    private fun observeBoxMigration() {
        BoxPollingManager.getInstance().stopPolling(this)

        if (Repositories.getTelbeViaRepository().getCurrent() != null) {
            Repositories.getMigratedBoxes().observe(this) { uid ->
                val weakMainActivity = WeakReference(this)
                BoxMigrationStarter.handleBoxMigration(
                    weakMainActivity,
                    uid!!,
                    null,
                    null,
                    true,
                    lifecycle.coroutineScope,
                )
            }
        }
    }

    /**
     * Forwards the current network state and all later changes to the [NetworkStateHandler].
     */
    private fun startConnectivityObservation() {
        // Each later state change is handed to a new NetworkStateHandler.
        connectivityObserver = object : NetworkStateObserver {
            override fun update(
                networkChangeObservable: NetworkChangeObservable,
                networkState: NetworkState,
            ) {
                NetworkStateHandler().handle(networkState)
            }
        }
        // When get returns null, no observer is attached and no state is handled.
        val observable: NetworkChangeObservable? = NetworkChangeObservable.get(applicationContext)
        connectivityObservable = observable
        if (observable != null) {
            // Handles the current state right away, before any change arrives through the
            // observer.
            NetworkStateHandler().handle(observable.networkState)
            connectivityObserver?.let { observable.addObserver(it) }
        }
    }

    /**
     * Undoes startConnectivityObservation; called from onStop.
     */
    private fun removeConnectivityObserver() {
        connectivityObservable?.let { observable ->
            observable.deleteObserver(connectivityObserver!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // An IllegalStateException from super.onCreate is logged and swallowed, so creation
        // continues; the log text names the case it is expected for.
        try {
            super.onCreate(savedInstanceState)
        } catch (ise: IllegalStateException) {
            Logger.info(
                TAG,
                "Catch race condition on orientation change when LoginDialog is shown. Can be ignored if message - MainActivity or targetFragment must implement BoxLoginViewActionHandler. Message: ${ise.message}",
            )
        }

        // Box startup work runs only when a current box is known.
        if (Repositories.getTelbeViaRepository().getCurrent() != null) {
            BoxStartupHandler.onBoxAvailable()
        }

        // Binds traffic again only when the binding LiveData currently holds true; null or false
        // skips it.
        if (TrafficBindingManager.boundStateLiveData.value == true) {
            TrafficBindingManager.bindIfWifiNoInternetAsync(this)
        }

        logFritzOsVersion()

        // Reads back the configuration stored by onSaveInstanceState under the same key; it is
        // null on a fresh start.
        @Suppress("DEPRECATION")
        val timelineConfig = savedInstanceState?.getParcelable<Configuration>("BUNDLE_TIMELINE_CONFIG")
        timelineViewModel.initTimelineManager(this, timelineConfig) {
            refreshTimelineCallback()
        }

        setContent {
            // rememberNavController keeps the same controller across recompositions; the listener
            // forwards every destination route to the view model.
            navController = rememberNavController()
            navController.addOnDestinationChangedListener { _, destination, _ ->
                destination.route?.let { route ->
                    timelineViewModel.updateRoute(route)
                }
            }

            // The start route is computed from the main handler and passed both to the
            // launch-intent handling and to the navigation host.
            val route = initialRoute(mainHandler)
            HandleLaunchIntent(savedInstanceState, intent, timelineViewModel, navController, route)

            // Container for the timeline fragment
            AndroidView(
                factory = { context ->
                    FrameLayout(context).apply {
                        id = R.id.timeline_nav_host
                    }
                },
                modifier = Modifier.wrapContentSize(),
            )

            AppTheme {
                MainScaffold { snackbarHost ->
                    AppNavigationHost(
                        navController,
                        MyFritzDependencies.homeScreenRepository,
                        timelineViewModel,
                        homeScreenViewModel,
                        homeNetworkViewModel,
                        homeScreenStateViewModel,
                        snackbarHost,
                        route,
                        { quadeTixLauncher.launch(Repositories.getTelbeViaRepository().getCurrent()) },
                    )
                }
            }

            NavigationEffects(navController)

            // On every lifecycle start the current route is sent again, so the view model has it
            // after returning from the background; stopping does nothing.
            LifecycleStartEffect(Unit) {
                navController.currentDestination?.route?.let { currentRoute ->
                    timelineViewModel.updateRoute(currentRoute)
                }

                onStopOrDispose { }
            }
        }

        // Only on a fresh creation, not after recreation from saved state, are the delayed poll
        // and the friendly-name check started.
        if (savedInstanceState == null) {
            schedulePoll()
            timelineViewModel.runFriendlyNameFeatureSupportedCheck()
        }

        disableAutofill()

        observeCurrentBox()
        observeBoxMigration()

        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        if (sensorManager != null) {
            // getDefaultSensor returns null when the device has no proximity sensor.
            proximitySensor = sensorManager!!.getDefaultSensor(Sensor.TYPE_PROXIMITY)
        }
        // Built here and registered with LocalBroadcastManager in onStart.
        proximityReceiver = ProximitySensorReceiver()
        uploadReceiver = UploadReceiver()

        timelineViewModel.observeBoxReachedTime(this)

        NotificationUtils.setUp(applicationContext)

        // Each key sync runs in the lifecycle coroutine scope only when its preference is enabled.
        if (AppPreferences.isScheduledBootLogSyncEnabled()) {
            KeySyncScheduler.syncScheduledBootLogKeys(
                lifecycle.coroutineScope,
            )
        }

        if (AppPreferences.isBoxKeySyncEnabled()) {
            KeySyncScheduler.syncBoxKeys(
                lifecycle.coroutineScope,
            )
        }
    }

    /**
     * Fetches the box data once, one minute after the first start.
     */
    private fun schedulePoll() {
        // onDestroy removes this callback if it has not fired yet.
        mainHandler.postDelayed(pollRunnable, 60000L)
    }

    private fun fetchBoxData(context: Context) {
        // Uses false and true for the same two parameters that StartPollingServiceEvent fills from
        // notifyOnly and force.
        BoxPollingManager.getInstance().startPolling(context, false, true)
    }

    /**
     * Passed to initTimelineManager as its refresh callback.
     */
    private fun refreshTimelineCallback() {
        refreshTimeline()
    }

    /**
     * Posts a [SetupRunnable] that starts the NAS services after one second.
     */
    private fun scheduleSetup(isFullSetupNeeded: Boolean) {
        // Each call posts a new runnable, but all of them share startedFlag, so a start is
        // attempted only while the flag is false.
        mainHandler.postDelayed(SetupRunnable(this, startedFlag, isFullSetupNeeded), 1000L)
    }

    /**
     * Refreshing means clearing the timeline manager in the view model.
     */
    private fun refreshTimeline() {
        timelineViewModel.clearTimelineManager()
    }

    /**
     * Logs the current box's formatted version; when the box is not reported as connected, its
     * authentication is checked and the result is stored on the box.
     */
    private fun logFritzOsVersion() {
        Repositories.getTelbeViaRepository().getCurrent()?.let { box ->
            Logger.verbose("Fritz!OS", FritzOsFormatter.format(box))
            if (!Repositories.getConnectivityHandler().isBoxConnected(box.label)) {
                BoxAuthUtils.checkAuthentication(
                    box.label,
                    lifecycle.coroutineScope,
                ) { isAuthenticated -> BoxAuthUtils.updateAuthentication(box, isAuthenticated!!) }
            }
        }
    }

    /**
     * Holds the activity only weakly, so a pending post does not keep it alive; if it is gone when
     * the runnable fires, nothing happens.
     */
    private class SetupRunnable(
        context: Context,
        private val startedFlag: AtomicBoolean,
        private val isFullSetupNeeded: Boolean,
    ) : Runnable {
        private val contextRef: WeakReference<Context> = WeakReference(context)

        override fun run() {
            val context = contextRef.get()

            if (context != null) {
                val nasManager = NasManager.getInstance()
                // The full path refreshes the NAS manager, resets its service and initialises the
                // file cache before the start attempt.
                if (isFullSetupNeeded) {
                    nasManager.refreshIfNeeded()
                    nasManager.resetService(context)
                    NasUtils.initialize(context)
                }
                // Only one start attempt at a time; the flag stays set if the start succeeded
                if (startedFlag.compareAndSet(false, true)) {
                    val startResult = nasManager.startService(context)

                    // Example: compareAndSet turns false into true, startService returns false,
                    // and the flag drops back to false so the next runnable tries again; a true
                    // result makes later runnables skip the start.
                    startedFlag.set(startResult)
                }
            }
        }
    }

    /**
     * Each resume posts a full NAS setup and registers the four receivers that onPause
     * unregisters.
     */
    override fun onResume() {
        super.onResume()
        AudioPlayerManager.onAppResumed()
        scheduleSetup(isFullSetupNeeded = true)
        timelineViewModel.startTimelineWatcher(supportFragmentManager)
        localReceiver.register(this)
        appReceiver.register(this)
        sslErrorRegistrar.register(this)
        feedbackRequestRegistrar.register(this)
        // Gives the resumed activity to the login helper and this activity's content resolver to
        // the NAS manager.
        loginHelper.updateReferences(this)
        NasManager.getInstance().setResolverRef(contentResolver)

        ForegroundTracker.onActivityResumed(this)
        UpdateBoxDataViaBoxSearchWorker.start2(this)
    }

    /**
     * Releases what onResume registered, before calling super.onPause.
     */
    override fun onPause() {
        timelineViewModel.stopTimelineWatcher()
        localReceiver.unregister()
        appReceiver.unregister(this)
        sslErrorRegistrar.unregister()
        feedbackRequestRegistrar.unregister(this)
        super.onPause()
    }

    override fun onDestroy() {
        stopUploadMonitoring()

        // The session ends only when the activity is not being recreated for a configuration
        // change.
        if (!isChangingConfigurations) {
            SessionManager.endSession(this)
        }

        refreshTimeline()

        // The box's remote configuration is read anew when the main screen starts again.
        NotificationUtils.clear(applicationContext)

        // Drops the one-minute poll if it is still pending, so it does not run after the activity
        // is destroyed.
        mainHandler.removeCallbacks(pollRunnable)

        super.onDestroy()
    }

    private fun stopUploadMonitoring() {
        NasManager.getInstance().unbindService2(this)
    }

    /**
     * Enables the proximity sensor while audio is playing.
     */
    private inner class ProximitySensorReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent,
        ) {
            // Only the playback state-change action is handled; the state extra may be a timeline
            // or an audio player PlaybackState, and any other value is ignored.
            if ("de.zalriza.android.adc.timeline.mediaplayback.broadcast.STATE_CHANGED" == intent.action) {
                val state =
                    IntentUtils.getSerializableExtra(
                        intent,
                        "de.zalriza.android.adc.timeline.mediaplayback.extra.STATE",
                        Serializable::class.java,
                    )

                if (state is TimelinePlayback.PlaybackState) {
                    // PLAYING turns the proximity listener on and any other state turns it off;
                    // STOPPED also clears the timeline.
                    updateProximitySensor(state == TimelinePlayback.PlaybackState.PLAYING)
                    if (state == TimelinePlayback.PlaybackState.STOPPED) {
                        refreshTimeline()
                    }
                } else if (state is AudioPlayer.PlaybackState) {
                    updateProximitySensor(state == AudioPlayer.PlaybackState.PLAYING)
                    if (state == AudioPlayer.PlaybackState.STOPPED) {
                        refreshTimeline()
                    }
                }
            }
        }

        /**
         * Records the wish first so onStart can restore it; turning off unregisters this activity
         * from all sensors, and turning on registers only when a proximity sensor exists.
         */
        private fun updateProximitySensor(enableProximitySensor: Boolean) {
            proximityListenerWanted = enableProximitySensor
            if (sensorManager != null) {
                if (!enableProximitySensor) {
                    sensorManager!!.unregisterListener(this@MainActivity)
                    return
                }

                if (proximitySensor != null) {
                    sensorManager!!.registerListener(this@MainActivity, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
                }
            }
        }
    }

    /**
     * Clears the timeline whenever an upload-transferred broadcast arrives.
     */
    private inner class UploadReceiver : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent,
        ) {
            if ("de.zalriza.android.one.UPLOAD_TRANSFERRED" == intent.action) {
                refreshTimeline()
            }
        }
    }

    /**
     * Registers both local receivers, starts network observation and registers the proximity
     * listener again if playback still wants it; onStop reverses each step.
     */
    override fun onStart() {
        super.onStart()

        LocalBroadcastManager
            .getInstance(this)
            .registerReceiver(proximityReceiver!!, MediaPlaybackService.createBroadcastFilter())

        LocalBroadcastManager
            .getInstance(this)
            .registerReceiver(uploadReceiver!!, UploadService.createTransferFilter())

        startConnectivityObservation()

        if (proximityListenerWanted && proximitySensor != null) {
            sensorManager?.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun onStop() {
        super.onStop()

        LocalBroadcastManager
            .getInstance(this)
            .unregisterReceiver(proximityReceiver!!)

        LocalBroadcastManager
            .getInstance(this)
            .unregisterReceiver(uploadReceiver!!)

        removeConnectivityObserver()

        // Unregisters from all sensors but keeps proximityListenerWanted, so the next onStart can
        // restore the listener.
        sensorManager?.unregisterListener(this)
    }

    /**
     * Non-proximity events are ignored; values[0] holds the measured distance, which
     * AppUtils.isProximityNear judges against the sensor.
     */
    override fun onSensorChanged(sensorEvent: SensorEvent) {
        if (sensorEvent.sensor.type != Sensor.TYPE_PROXIMITY) {
            return
        }

        val distance = sensorEvent.values[0]

        // Without a proximity sensor the reading counts as not close, so the music stream stays
        // selected.
        val isClose = proximitySensor?.let { sensor -> AppUtils.isProximityNear(distance, sensor) } ?: false

        // Route audio to the earpiece while the device is held close
        setVolumeControlStream(if (isClose) AudioManager.STREAM_VOICE_CALL else AudioManager.STREAM_MUSIC)
    }

    /**
     * Accuracy changes need no handling, but SensorEventListener requires this method.
     */
    override fun onAccuracyChanged(
        sensor: Sensor,
        accuracy: Int,
    ) {
    }

    /**
     * Runs after onCreate has finished, so the measured time includes building the GUI.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        logStartupDurations()

        AppPreferences.onAppStarted()
    }

    /**
     * Example: start stamp 10000 and now 11370 give 1370 / 100 * 100 = 1300 ms of GUI start;
     * adding initDurationMs gives the app start. A missing extra (-1) or the disabled preference
     * skips logging and tracking.
     */
    private fun logStartupDurations() {
        val now = SystemClock.elapsedRealtime()
        val startTimeStamp = intent.getLongExtra("appStartTimestamp", -1L)
        if (!AppPreferences.isStartupTimingDisabled() && startTimeStamp > -1L) {
            // Rounded down to full 100 ms
            val guiStart = (now - startTimeStamp) / 100 * 100
            val appStart = OneApplication.initDurationMs() + guiStart
            Logger.debug(TAG, "Duration of GUI start: $guiStart ms")
            AnalyticsTracker.trackValue("App_start", "App_GUI_start_duration_in_ms", guiStart)
            Logger.debug(TAG, "Duration of app start: $appStart ms")
            AnalyticsTracker.trackValue("App_start", "App_start_duration_in_ms", appStart)
        }
    }

    override val isEventBusEnabled: Boolean
        get() = false

    /**
     * Acts only when an authentication-failure event set the pending flag: it resets the
     * registration for this box, clears the flag so the reset happens once, and tracks the event.
     */
    private fun setupCloudMessaging(telbeVia: TelbeVia) {
        if (AppPreferences.isCloudMessagingResetPending()) {
            Logger.info(
                TAG,
                "Setting up cloud messaging again after multiple authentication failures",
            )
            CloudMessagingSetup.resetRegistration(
                this,
                telbeVia,
                true,
            )
            AppPreferences.setCloudMessagingResetPending(false)
            AnalyticsTracker.trackEvent("gcm_registration_reset_after_401")
        }
    }

    /**
     * onNotificationsSlow posts this to the UI thread with runOnUiThread.
     */
    private fun showNotificationsToast() {
        Toast.makeText(this, R.string.push_notification_message_fetch_slow, Toast.LENGTH_SHORT).show()
    }

    /**
     * Unbinds the NAS service, releases the audio player and then exits and resets the app, in
     * that order.
     */
    private fun stopNasService() {
        Logger.info("NAS", "Stopping NAS service")
        NasManager.getInstance().unbindService2(this)
        AudioPlayerManager.getInstance(this).release()
        AppUtils.exitAndReset(this)
    }

    /**
     * Refreshes the timeline fragment only when a timeline manager exists and the app is not in
     * the foreground.
     */
    private fun updateTimelinePlayback(pollingManager: BoxPollingManager) {
        val timelineHolder = timelineViewModel.timelineManager

        if (timelineHolder != null && !ForegroundTracker.isInForeground()) {
            val timelineFragment = timelineHolder.fragment
            timelineFragment.refresh(false, true)
        }
    }

    @Subscribe
    fun onDoExitAppAndReset(event: ExitAppAndResetEvent) {
        stopNasService()
    }

    @Subscribe
    fun onConnectionChanged(event: ConnectionChangedEvent) {
        updateTimelinePlayback(BoxPollingManager.getInstance())
    }

    @Subscribe
    fun onRefreshLastCallSuccess(event: RefreshLastCallSuccessEvent) {
        // The event's data always goes to the view model; a call setup starts only when all four
        // conditions below hold.
        timelineViewModel.setTimestamp(event.data)

        if (Repositories.getConnectivityHandler().isBoxConnected(event.uid) &&
            !BoxPollingManager.getInstance().isMacAvailable(event.uid) &&
            ConnectivityUtils.isNetworkConnected(applicationContext) &&
            OneApplication.isCallSetupPending
        ) {
            // Cleared before launching, so a pending call setup runs only once.
            OneApplication.isCallSetupPending = false
            CallSetupLauncher.launch(
                this,
                event.uid,
                true,
            )
        }
    }

    @Subscribe
    fun onStartPollingServiceEvent(event: StartPollingServiceEvent) {
        // Forwards the event's notifyOnly and force flags unchanged.
        BoxPollingManager.getInstance().startPolling(this, event.notifyOnly, event.force)
    }

    @Subscribe
    fun onStopPollingServiceEvent(event: StopPollingServiceEvent) {
        BoxPollingManager.getInstance().stopPolling(this)
    }

    @Subscribe
    fun onNotificationsSlow(event: NotificationsSlowEvent) {
        // Toast is shown on the UI thread regardless of which thread delivered the event.
        runOnUiThread { this.showNotificationsToast() }
    }

    @Subscribe
    fun onCloudMessagingAuthFailure(event: CloudMessagingAuthFailureEvent) {
        Logger.warn(TAG, "Cloud messaging authentication failure, scheduling re-setup")
        // Only sets the flag; the reset runs in setupCloudMessaging on the next Lan or Vpn state.
        AppPreferences.setCloudMessagingResetPending(true)
    }

    @Subscribe
    fun onThrowableEvent(event: ThrowableEvent) {
        // The view model handles the error with this activity as context.
        timelineViewModel.handleError(this, event.throwable)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the key that onCreate reads back; nothing is saved when no timeline manager
        // exists.
        timelineViewModel.timelineManager?.let { timelineHolder ->
            outState.putParcelable("BUNDLE_TIMELINE_CONFIG", timelineHolder.timeline.configuration)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // setIntent makes getIntent return the new intent from now on; the view model resolves a
        // route from it, and navigation happens only for a non-null route.
        setIntent(intent)
        timelineViewModel.handleIntent(intent, null) { route ->
            route?.let { navigateTo(navController, it) }
        }
    }

    /**
     * Screen name under which analytics records this activity.
     */
    override fun getAnalyticsTrackingScreenName(): String = "MainActivity"

    companion object {
        private const val TAG = "MainActivity"
    }
}
