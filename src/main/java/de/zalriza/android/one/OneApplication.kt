/*
 * Runs app-wide startup: onCreate calls initialize, which stores the application context and then
 * sets up the VPN manager, logging, preferences, analytics, repositories, cloud messaging,
 * notification channels and an unlock receiver in a fixed order. After that it marks the shared
 * state as initialized and starts a box scan. Other classes read the stored context, the init
 * duration and the ready flags through the companion's static accessors. The InitStateHolder gates
 * initialize: when startInitializing returns false, the call does nothing.
 */
package de.zalriza.android.one

import analytics.AnalyticsHelper
import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import androidx.appcompat.app.AppCompatDelegate
import app.zaltetia.BoxConnectionMonitor
import app.zaltetia.runBoxScan
import crash.CrashReporter
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.AppVersionTracker
import de.zalriza.android.fundamentals.utils.CrashHandler
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.branolia.vpn.api.VpnManager
import de.zalriza.android.one.acm.work.CloudMessagingWorker
import de.zalriza.android.one.receiver.SimpleScreenUnlockedReceiver
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.services.UpdateBoxDataViaBoxSearchWorker
import de.zalriza.android.one.utils.AnalyticsFactory
import de.zalriza.android.one.utils.AppInfo
import de.zalriza.android.one.utils.InitStateHolder
import de.zalriza.android.one.utils.LoggerFactory
import de.zalriza.android.one.utils.OneDeviceMetaDataProvider
import de.zalriza.android.one.utils.polling.PollingService
import de.zalriza.android.one.vpn.VpnStateReceiver
import de.zalriza.android.one.vpn.tracking.VpnTracker
import app.util.AppInitializer
import app.logs.AndroidLogger
import app.acm.CloudMessagingManager
import notification.NotificationHelper
import startup.ContextInitializer

open class OneApplication : Application() {
    companion object {

        /**
         * Set to true near the end of initialize, after the notification channels and unlock
         * receiver but before tracking setup and state.setStatus, so it can be true while
         * isAppReady is still false.
         */
        @JvmField
        var appInitialized = false

        /**
         * Holds the application context rather than the context passed in, and stays null until
         * initialize runs.
         */
        @SuppressLint("StaticFieldLeak")
        var appContext: Context? = null

        /** Initialization time in ms of the App class of the APP. */
        var initDurationMillis: Long = 0

        /**
         * Shared gate for initialize: startInitializing is checked on entry, setStatus is called
         * once every setup step has finished, and isAppReady reads it.
         */
        val state = InitStateHolder()

        /**
         * trackAppVersion decides whether AppVersionTracker records this start, and onCreate
         * passes true. Dependent steps keep their order: AppInfo must exist before
         * Logger.initialize receives it, and RepositoryProvider.completeInitialization runs only
         * after CloudMessagingManager is initialized.
         */
        fun initialize(newContext: Context, trackAppVersion: Boolean) {
            if (!state.startInitializing()) {
                return
            }
            val execStartTime = SystemClock.elapsedRealtime()
            val context = newContext.applicationContext
            appContext = context
            // The notification id passed to the VPN manager is the ordinal of CONNECTION_STATUS,
            // so reordering that enum changes the id.
            VpnManager.initialize(
                NotificationHelper.NotificationType.CONNECTION_STATUS.ordinal,
                NotificationHelper.createHelper(context).createHomeNetworkNotification(),
                ComponentName(context, VpnStateReceiver::class.java),
                VpnTracker()
            )

            val appInfo = AppInfo.init(context)
            Logger.initialize(context, appInfo)
            AndroidLogger.setUseAndroidLog(false)
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

            if (trackAppVersion) {
                AppVersionTracker.track(context)
            }

            PreferenceHelper.initialize(context)

            initServices(context)

            ContextInitializer.initialize(context)

            // Both lambdas capture the application context: one schedules the box data update
            // worker and the other schedules flag polling. RepositoryProvider decides when either
            // runs.
            RepositoryProvider.initialize(
                context,
                CloudMessagingWorker,
                { scheduleBoxDataUpdate(context) },
                { startPollingService(context) }
            )

            CloudMessagingManager.initialize(context)

            RepositoryProvider.completeInitialization()

            appInfo.setDeviceMetaDataProvider(OneDeviceMetaDataProvider())

            NotificationHelper.createHelper(context).createChannels()

            // The refresh alarm is set again each time the user unlocks the device.
            context.registerReceiver(SimpleScreenUnlockedReceiver(), IntentFilter(Intent.ACTION_USER_PRESENT))

            appInitialized = true

            AppInitializer.initTracking(LoggerFactory.createLogger(), AnalyticsFactory.createAnalytics())

            logInitDuration(execStartTime, SystemClock.elapsedRealtime())

            // init done successfully
            state.setStatus()

            // Runs after setStatus, so isAppReady already reports true while the box scan is under
            // way.
            BoxConnectionMonitor.getInstance().runBoxScan(context)
        }

        val isAppReady: Boolean
            get() = state.isInitialized()

        /**
         * Callable from outside initialize as well. It creates a fresh VpnTracker for notifySetup,
         * separate from the instance handed to VpnManager.
         */
        fun initServices(context: Context) {
            AnalyticsHelper.init(context)
            initServicesHelper()
        }

        private fun initServicesHelper() {
            VpnTracker().notifySetup()
        }

        val context: Context?
            get() = appContext

        /** The application context, under the names other classes call it. */
        @get:JvmName("appStateContext")
        val appState: Context?
            get() = appContext

        @JvmStatic
        fun getAppState(): Context? = appContext

        /** Initialization time of the app class in ms (see logInitDuration). */
        @JvmStatic
        fun initDurationMs(): Long = initDurationMillis

        /**
         * Whether stored values still wait to move from an older cipher type to the designated one
         * (the widgets and the VPN observer leave the stored data alone until then). This version's
         * cipher has one type only (CipherWrapper.CipherType), so no value can be under another.
         */
        @JvmStatic
        fun isCipherMigrationRequired(): Boolean = false

        /** A call setup waits for the box; the main screen finishes it once the box is reached. */
        @JvmStatic
        var isCallSetupPending = false

        private fun scheduleBoxDataUpdate(context: Context) {
            UpdateBoxDataViaBoxSearchWorker.start2(context)
        }

        private fun startPollingService(context: Context) {
            PollingService.scheduleFlagUpdate(context)
        }

        /** Calculate app class init time in milliseconds with 100 ms precision */
        private fun logInitDuration(initStartTimeInMillis: Long, initFinishedTimeInMillis: Long) {
            // Example: a start at 5000 and a finish at 6234 give 1234 ms, and 1234 / 100 * 100 in
            // Long arithmetic truncates to 1200. Any run under 100 ms is reported as 0.
            val precisionInMillis: Long = 100
            initDurationMillis =
                (initFinishedTimeInMillis - initStartTimeInMillis) / precisionInMillis * precisionInMillis
            Logger.debug(
                "OneApplication",
                "Duration of app class init: $initDurationMillis ms"
            )
            AnalyticsHelper.logEventWithParameter(
                "App_start",
                "App_class_start_duration_in_ms",
                initDurationMillis
            )
        }
    }

    override fun onCreate() {
        super.onCreate()

        initialize(this, true)

        // The crash handler and crash reporter are set up only after initialize returns. An
        // exception thrown during initialize therefore goes to whatever default handler was in
        // place before.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))

        CrashReporter.initialize(applicationContext)
    }

    override fun onTerminate() {
        super.onTerminate()
        // Android calls onTerminate only in emulated process environments, so this shutdown does
        // not run when a real device ends the process.
        RepositoryProvider.shutdown()
    }

}
