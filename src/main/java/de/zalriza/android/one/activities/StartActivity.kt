/*
 * Chooses the first screen at launch while the splash screen is kept up. A view intent that
 * matches the settings URI goes to onboarding on first run; otherwise it starts a searching
 * QuadeTix flow and finishes. On every resume the current MAC is read and its box loaded through a
 * callback. onBoxResolved then checks that box's credentials or falls back to the first stored
 * box. Valid credentials open MainActivity, which ends this activity. Invalid ones end on a login
 * failed dialog whose button either opens MainActivity or rechecks the box online and then starts
 * setup. If the database is locked, a feedback dialog appears, and its confirm and cancel answers
 * come back through CancelableCallback.
 */
package de.zalriza.android.one.activities

import errors.ExceptionCauseUtils
import android.app.ProgressDialog
import android.content.Intent
import android.database.sqlite.SQLiteDatabaseLockedException
import android.os.Bundle
import android.os.SystemClock
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import analytics.AnalyticsHelper
import app.shortcuts.SmartHomeShortcuts
import callback.CancelableCallback
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.R
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.network.SoapCredentials
import de.zalriza.android.one.fragments.dialogs.DatabaseLockedFeedbackDialogFragment
import de.zalriza.android.one.network.boxconnection.ConnectivityHandler
import de.zalriza.android.one.network.trafficBinding.TrafficBinder
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.services.UpdateBoxDataViaBoxSearchWorker
import de.zalriza.android.one.settings.activities.FeedbackActivity
import de.zalriza.android.one.setup.QuadeTixActivity
import de.zalriza.android.one.setup.OnboardingActivity
import de.zalriza.android.one.utils.AppHelper
import de.zalriza.android.one.utils.matchesSettingsUri

/**
 * On app start this activity checks, if there is a configured box and starts the [MainActivity], when found.
 * If there is no box, this activity navigates the user to the [OnboardingActivity] or the [QuadeTixActivity].
 */
class StartActivity : AppCompatActivity(), CancelableCallback {

    /**
     * Elapsed realtime of onCreate, passed on to MainActivity; -1 only until onCreate sets it.
     */
    private var appStartTimestamp: Long = -1

    private val telbeViaRepository = RepositoryProvider.getTelbeViaRepository()
    private val boxConnection: ConnectivityHandler = RepositoryProvider.getConnectivityHandler()
    /**
     * Both dialogs are dismissed and set to null in onPause, so a later resume never holds a
     * dialog from an earlier one.
     */
    private var progressDialog: ProgressDialog? = null
    private var loginFailedDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to be called before super.onCreate, as the AndroidX splash
        // library requires.
        val splash = installSplashScreen()
        super.onCreate(savedInstanceState)

        // The splash screen stays until this activity hands over to the next screen
        splash.setKeepOnScreenCondition(this::alwaysTrue)

        appStartTimestamp = SystemClock.elapsedRealtime()
        handleIntent(intent)
    }

    private fun alwaysTrue() = true

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent current, so openMainActivity copies the extras of the newest
        // intent rather than the launch one.
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // The box is resolved again on every resume, not only on the first one.
        loadSelectedBox()
    }

    override fun onPause() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
        if (loginFailedDialog?.isShowing == true) {
            loginFailedDialog?.dismiss()
        }
        progressDialog = null
        loginFailedDialog = null
        super.onPause()
    }

    override fun onConfirm()
    {
        // CancelableCallback confirm opens feedback with a hint naming the locked database, while
        // cancel closes this activity.
        val intent = Intent(this, FeedbackActivity::class.java).apply {
            putExtra("EXTRA_HINT", "Database locked Exception");
        }
        startActivity(intent)
    }

    override fun onCancel()
    {
        finish()
    }

    private fun loadSelectedBox() {
        val macA: String? = PreferenceHelper.getCurrentMacA()
        // Without a stored MAC the first saved box is opened, or setup starts when no box exists.
        if (macA.isNullOrEmpty()) {
            openFirstBox()
        } else {
            try {
                telbeViaRepository.loadByMac(macA) { telbeVia: TelbeVia? ->
                    onBoxResolved(this, telbeVia)
                }
            } catch (e: Exception) {
                // Only exceptions thrown by loadByMac itself reach this catch. A locked database
                // shows the feedback dialog, and any other error starts setup.
                if (!handleDatabaseLocked(e)) {
                    startQuadeTix()
                }
            }
        }
    }

    private fun checkCredentialsAndProceed(telbeVia: TelbeVia) {
        // First run ends for any resolved box, before its credentials are checked.
        PreferenceHelper.setFirstRun(java.lang.Boolean.FALSE)
        val credentials = telbeVia.soapCredentials

        if (AppHelper.hasValidCredentials(credentials)) {
            Logger.debug("Current local IP address: ${credentials!!.domain}")

            val remoteAccess = telbeVia.remoteAccess
            remoteAccess?.let {
                Logger.debug("Current remote IP address: ${remoteAccess.username}")
            }
            SmartHomeShortcuts.clearSmartHomeShortcut(applicationContext)
            openMainActivity(telbeVia)
            // MainActivity is opened first; the box search worker is started only when the box is
            // not connected right now.
            if (!boxConnection.isBoxConnected(telbeVia.label)) {
                UpdateBoxDataViaBoxSearchWorker.start2(this@StartActivity)
            }
        } else {
            // validateCredentials only logs analytics events, so the dialogs follow in every
            // invalid case.
            validateCredentials(credentials)
            showLoadingDialog(telbeVia)
        }
    }

    private fun showLoadingDialog(telbeVia: TelbeVia) {
        if (!isFinishing && !isDestroyed) {
            if (progressDialog == null || !loginFailedDialog!!.isShowing) {
                try {
                    progressDialog = ProgressDialog.show(
                        this,
                        getString(R.string.generic_before_refresh),
                        getString(R.string.waiting_for_box), true, false
                    )
                } catch (e: WindowManager.BadTokenException) {
                    Logger.error("ERROR --> BadTokenException when showing loading dialog (StartActivity - prepareLoginFailedDialog)")
                }
            }
            // showLoginFailedDialog dismisses a progress dialog that is showing, so the user ends
            // up on the login failed dialog.
            showLoginFailedDialog(telbeVia)
        }
    }

    private fun showLoginFailedDialog(telbeVia: TelbeVia) {
        if (isFinishing || isDestroyed) {
            return
        }
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
        if (loginFailedDialog != null && loginFailedDialog!!.isShowing) {
            loginFailedDialog!!.dismiss()
        }
        // A new dialog is built on each call, so its text and buttons match the connection state
        // at that moment.
        loginFailedDialog = createLoginFailedDialog(telbeVia)
        try {
            loginFailedDialog!!.show()
        } catch (e: WindowManager.BadTokenException) {
            Logger.error("ERROR --> BadTokenException when showing loading dialog (StartActivity - showLoginFailedDialog)")
        }
    }

    private fun createLoginFailedDialog(telbeVia: TelbeVia): AlertDialog {
        // connected decides the whole dialog. A connected box gets the offline warning with Retry,
        // which opens MainActivity. Otherwise the login failed text appears with a button that
        // rechecks the box online.
        val connected = boxConnection.isBoxConnected(telbeVia.label)
        val builder = AlertDialog.Builder(this)
        builder.setTitle(telbeVia.name)
        builder.setCancelable(false)

        builder.setMessage(if (connected) R.string.main_activity_box_offline_warning else R.string.device_login_failed)
        builder.setPositiveButton(if (connected) R.string.retry else R.string.device_configure_new_password) { di, i ->
            if (connected) openMainActivity(telbeVia) else telbeViaRepository.checkOnline(
                telbeVia
            ) { onBoxUpdated(this) }
        }

        // The dialog is not cancelable, so only the login failed variant has a way out, Cancel,
        // which finishes this activity.
        if (!connected) {
            builder.setNegativeButton(R.string.cancel) { di, i -> finish() }
        }
        return builder.create()
    }

    private fun startQuadeTix() {
        // The traffic binding is released before leaving for onboarding or setup.
        TrafficBinder.releaseAsync(this)
        // Onboarding is shown while the app is still on its first run; later starts go to
        // QuadeTix.
        if (PreferenceHelper.isFirstRun()) {
            OnboardingActivity.start(this)
        } else {
            QuadeTixActivity.start(this, coroutineScope = lifecycleScope)
        }
    }

    private fun handleIntent(intent: Intent): Boolean {
        // Only ACTION_VIEW intents that match the settings URI are handled here; any other intent
        // leaves the work to loadSelectedBox in onResume.
        if (intent.action != Intent.ACTION_VIEW) {
            return false
        }
        if (!intent.matchesSettingsUri(this)) {
            return false
        }
        val macA = PreferenceHelper.getCurrentMacA()
        val startAsEmpty = macA.isNullOrEmpty()
        // On first run this activity is not finished here, unlike the QuadeTix branch.
        if (PreferenceHelper.isFirstRun()) {
            OnboardingActivity.start(this)
        } else {
            // The box search always clears the activities above it (this call's first argument was
            // clearTop = !startAsEmpty; in start's form it hid every box but those in factory
            // setting). The start waits for the Wi-Fi request's answer, so it runs in the
            // process's scope: this activity's ends with the finish below.
            QuadeTixActivity.start(this, showSetupTypeSelection = false, autoStartSearch = true, coroutineScope = ProcessLifecycleOwner.get().lifecycleScope)
            finish()
        }
        return true
    }

    private fun openMainActivity(telbeVia: TelbeVia) {
        val mainIntent = Intent(this, MainActivity::class.java).apply {
            // REORDER_TO_FRONT brings an existing MainActivity forward instead of stacking a new
            // one. This activity's intent extras are copied after the timestamp, so an incoming
            // extra with the same key replaces it.
            flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            putExtra("appStartTimestamp", appStartTimestamp)
            intent.extras?.let { putExtras(it) }
        }

        // The box becomes the repository's current one before MainActivity starts.
        RepositoryProvider.getTelbeViaRepository().replaceCurrent(telbeVia)
        startActivity(mainIntent)

        finish()
    }

    private fun openFirstBox() {
        val box = RepositoryProvider.getTelbeViaRepository().getFirst()
        if (box != null) {
            // Falling back to the first stored box also ends the first-run state.
            PreferenceHelper.setFirstRun(java.lang.Boolean.FALSE)
            openMainActivity(box)
        } else {
            startQuadeTix()
        }
    }

    private fun handleDatabaseLocked(exception: Exception): Boolean {
        // Returns true only when findCause finds a SQLiteDatabaseLockedException for this
        // exception; the caller then does not start setup.
        return if (ExceptionCauseUtils.findCause(exception, SQLiteDatabaseLockedException::class.java) != null) {
            Logger.error("StartActivity", exception.message, exception)
            DatabaseLockedFeedbackDialogFragment().show(
                supportFragmentManager,
                DatabaseLockedFeedbackDialogFragment::class.java.simpleName
            )
            AnalyticsHelper.logException(exception)
            true
        } else {
            false
        }
    }

    private fun validateCredentials(soapCredentials: SoapCredentials?) {
        // A null set of credentials is reported and the empty-field check is skipped; the method
        // changes no state in either case.
        if (soapCredentials == null) {
            AnalyticsHelper.logEvent("SoapCredentials_null")
            return
        }

        if (StringUtils.isNullOrEmpty(soapCredentials.username) || StringUtils.isNullOrEmpty(soapCredentials.password)) {
            AnalyticsHelper.logEvent("SoapCredentials_user_or_password_empty")
        }
    }

    companion object {

        private fun onBoxResolved(activity: StartActivity, fb: TelbeVia?) {
            // A null box from loadByMac falls back to the first stored box.
            if (fb != null) {
                activity.checkCredentialsAndProceed(fb)
            } else {
                activity.openFirstBox()
            }
        }

        private fun onBoxUpdated(activity: StartActivity) {
            // Runs after the online check started from the login failed dialog and starts setup
            // whatever that check found.
            activity.startQuadeTix()
        }
    }

}
