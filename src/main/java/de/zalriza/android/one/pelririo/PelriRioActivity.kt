/*
 * Runs a box setup flow: start() pauses the background box search worker and opens this screen
 * with box info in an intent extra, and onCreate shows a PelriRioFragment built from that info.
 * While the activity lives, each network state change rebinds process traffic to Wi-Fi without
 * internet. Setup results arrive through the SetupCallback methods, which resume the worker and
 * then branch. The branches are the regular QuadeTix box search, an auto-login with stored Wi-Fi
 * credentials that ends in a SyncFragment, simply closing, or handing off to MileVikSetupActivity.
 */
package de.zalriza.android.one.pelririo

import analytics.AnalyticsHelper
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.AnimRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import de.zalriza.android.adc.boxutils.models.BoxInfo as AdcBoxInfo
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionObservable
import de.zalriza.android.boxconnectionstate.connectivitystate.ConnectionObserver
import de.zalriza.android.boxconnectionstate.connectivitystate.NetworkState
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.getParcelableExtraCompat
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.R
import de.zalriza.android.one.activities.BaseActivity
import de.zalriza.android.one.commondata.models.BoxInfo
import de.zalriza.android.one.pelririo.SetupFinishMode.FINISH_WITHOUT_APP_SETUP
import de.zalriza.android.one.pelririo.SetupFinishMode.FINISH_WITH_APP_INSTANCE_MORE_REPEATER
import de.zalriza.android.one.pelririo.SetupFinishMode.FINISH_WITH_AUTO_LOGIN
import de.zalriza.android.one.pelririo.SetupFinishMode.FINISH_WITH_BOX_SEARCH
import de.zalriza.android.one.pelririo.milevik.MileVikSetupActivity
import de.zalriza.android.one.network.trafficBinding.TrafficBinder
import de.zalriza.android.one.repository.BoxFinder
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.pelririo.PelriRioRepository
import de.zalriza.android.one.services.UpdateBoxDataViaBoxSearchWorker
import de.zalriza.android.one.settings.activities.FeedbackActivity
import de.zalriza.android.one.setup.QuadeTixActivity
import de.zalriza.android.one.setup.QuadeTixViewModel
import de.zalriza.android.one.utils.AppHelper
import app.util.InsetsHelper
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import boxfinder.RestClientProvider
import sync.SyncFragment

class PelriRioActivity : BaseActivity(), SetupCallback {

    companion object {
        /**
         * Reads the extra under the same key that start() writes, so both strings must stay
         * identical.
         */
        private fun getBoxInfoFromIntent(activity: PelriRioActivity): BoxInfo? {
            return activity.intent.getParcelableExtraCompat("EXTRA_FRITZ_BOX_INFO", BoxInfo::class.java)
        }

        fun start(context: Context, boxInfo: BoxInfo) {
            // Background box search stays paused while setup runs; both onSetupFinished and
            // onSetupCancelled resume it.
            UpdateBoxDataViaBoxSearchWorker.pause(context)
            val intent = Intent(context, PelriRioActivity::class.java).putExtra("EXTRA_FRITZ_BOX_INFO", boxInfo)
            context.startActivity(intent)
        }
    }

    private val repository: PelriRioRepository = RepositoryProvider.getPelriRioRepository()
    /**
     * Lazy, so the intent is read on first access in showInitialFragment during onCreate and the
     * result is reused later by onSetupFinished and onSetupCancelled.
     */
    private val boxInfo: BoxInfo? by lazy { getBoxInfoFromIntent(this) }

    /**
     * The existing binding is released before the new one is made, one after the other inside a
     * lifecycleScope coroutine, so pending rebinds are cancelled when the activity is destroyed.
     */
    private val networkChangeObserver = object : ConnectionObserver {
        override fun update(observable: ConnectionObservable, networkState: NetworkState) {
            lifecycleScope.launch {
                TrafficBinder.release(this@PelriRioActivity)
                TrafficBinder.bindWifiNoInternet(this@PelriRioActivity)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window colors are applied before super.onCreate.
        InsetsHelper.applyWindowColors(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_initial_box_setup)

        // Registered here and removed in onDestroy; these two calls must stay paired so the shared
        // ConnectionObservable does not keep notifying a destroyed activity.
        registerNetworkObserver()
        showInitialFragment()

        // Replaces the default handler for every thread in the process. It logs and reports the
        // exception, then opens FeedbackActivity in a fresh, cleared task with the exception text
        // and ends the process with status 2.
        Thread.setDefaultUncaughtExceptionHandler { _, e ->
            Logger.error("PelriRioActivity", "The App has encountered an uncaught exception!", e)
            AnalyticsHelper.logException(e)
            val launchFeedbackIntent = Intent(this, FeedbackActivity::class.java)
            launchFeedbackIntent.putExtra("CAUGHT_EXCEPTION", e.toString())
            launchFeedbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            this.startActivity(launchFeedbackIntent)
            exitProcess(2)
        }
    }

    override fun onDestroy() {
        unregisterNetworkObserver()
        super.onDestroy()
    }

    private fun registerNetworkObserver() {
        ConnectionObservable.get(this).addObserver(networkChangeObserver)
    }

    private fun unregisterNetworkObserver() {
        ConnectionObservable.get(this).deleteObserver(networkChangeObserver)
    }

    private fun showInitialFragment() {
        val firmwareVersion = boxInfo?.firmwareVersion
        val isMeshEnabled = boxInfo?.isMeshEnabled
        val modelName = boxInfo?.modelName
        // Without box info a fixed model string is used, an empty version and mesh off.
        val model = modelName ?: "FRITZ!Box 7590"
        val version = firmwareVersion ?: ""
        val mesh = isMeshEnabled ?: false
        val fragment = PelriRioFragment.newInstance(model, version, mesh)
        replaceFragment(fragment, R.anim.fade_in_fast, R.anim.fade_out_fast, "PelriRioFragment")
    }

    private fun showSyncFragment() {
        val fragment = SyncFragment()
        replaceFragment(fragment, R.anim.fade_in_fast, R.anim.fade_out_fast, "SyncFragment")
    }

    /**
     * Each fragment is added to the back stack under its own tag, so Back returns to the previous
     * fragment. If commit throws IllegalStateException, for example after the activity state was
     * saved, the error is only logged and the fragment is not shown.
     */
    private fun replaceFragment(fragment: Fragment, @AnimRes animIn: Int, @AnimRes animOut: Int, tag: String) {
        try {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(animIn, animOut)
                .replace(R.id.fragment_container, fragment, tag)
                .addToBackStack(tag)
                .commit()
        } catch (e: IllegalStateException) {
            Logger.error("PelriRioActivity", "", e)
        }
    }

    override fun onSetupFinished(result: AppSetupInfo) {
        UpdateBoxDataViaBoxSearchWorker.resume(applicationContext)
        // The phone numbers card flag is set only when a MAC is known and telephony is available
        // but not yet set up, and either no setup is in progress or app data is reset. Example:
        // available, not set up, setup in progress, no reset gives no flag.
        result.boxMacA?.let {
            val isSetupInProgress = repository.isSetupInProgress()
            val telephonyAvailable = !result.telephonyIsSetup && result.telephonySetupAvailable
            if ((!isSetupInProgress || result.resetAppData) && telephonyAvailable) {
                PreferenceHelper.setPhonenumbersCardAvailableForMac(it, true)
            }
        }

        when (result.setupFlow) {
            FINISH_WITH_BOX_SEARCH -> {
                startQuadeTix()
            }

            FINISH_WITH_AUTO_LOGIN -> {
                if (result.resetAppData) {
                    // Clearing runs on the IO dispatcher with empty callbacks; the steps below do
                    // not wait for it.
                    lifecycleScope.launch(Dispatchers.IO) {
                        AppHelper.clearAllData(this@PelriRioActivity, {}, {})
                    }
                }
                // Box info from the repository takes precedence over the intent's; without box
                // info or Wi-Fi credentials the regular box setup starts instead.
                val boxInfo = repository.getBoxInfo() ?: this.boxInfo
                val wifiCredentials = repository.getWifiCredentials()
                if (boxInfo == null || wifiCredentials == null) {
                    startQuadeTix()
                } else {
                    // Captured by the login error callback, so the count persists across repeated
                    // failures.
                    var retry = 0
                    val factory = QuadeTixActivity.ViewModelFactory(application)
                    // Scoped to this activity, so the same ViewModel instance backs every observer
                    // registered below.
                    val quadeTixViewModel = ViewModelProvider(this, factory).get(QuadeTixViewModel::class.java)

                    val syncRequestListener = Observer<Unit> {
                        showSyncFragment()
                    }
                    // notifySetupStepDone in the login success callback fires this event, which
                    // switches to the sync screen.
                    quadeTixViewModel.getSetupStepDone().observe(this, syncRequestListener)

                    // Control path: connectToBoxWifi, then a true wifiConnected event, then a
                    // login with the box details and the credential pair (first and second), then
                    // on success the step-done event. A false or null event does nothing.
                    quadeTixViewModel.wifiConnectedEvent().observe(
                        this,
                        Observer<Boolean?> {
                            if (it == true) {
                                quadeTixViewModel.loginForPelriRio(
                                    AdcBoxInfo(
                                        friendlyName = boxInfo.displayHost,
                                        modelName = boxInfo.modelName,
                                        macA = boxInfo.macAddress,
                                        isMeshSetProduct = boxInfo.isMeshEnabled,
                                        ip = boxInfo.uri.host
                                    ),
                                    wifiCredentials.first,
                                    wifiCredentials.second,
                                    { quadeTixViewModel.notifySetupStepDone() },
                                    { error ->
                                        // The first failure retries the connection, later ones fall back to the regular box setup
                                        if (retry < 1) {
                                            quadeTixViewModel.connectToBoxWifi()
                                        } else {
                                            startQuadeTix()
                                        }
                                        // Trace: the first error sees 0 and reconnects, then the
                                        // count becomes 1, so the second error starts the regular
                                        // setup.
                                        retry++
                                    }
                                )
                            }
                        }
                    )
                    // Called only after both observers are attached, so the connection event
                    // reaches them.
                    quadeTixViewModel.connectToBoxWifi()
                }
            }

            FINISH_WITHOUT_APP_SETUP -> {
                finish()
            }

            FINISH_WITH_APP_INSTANCE_MORE_REPEATER -> {
                // Passes the repository's box info, which may be null, and closes this activity.
                MileVikSetupActivity.start(applicationContext, repository.getBoxInfo())
                finish()
            }
        }
    }

    override fun onSetupCancelled() {
        UpdateBoxDataViaBoxSearchWorker.resume(applicationContext)
        // With no serial number in the intent's box info, cancelling just closes this screen;
        // otherwise the regular box setup takes over.
        if (boxInfo?.serialNumber == null) {
            finish()
        } else {
            startQuadeTix()
        }
    }

    override fun getAnalyticsTrackingScreenName(): String = "App_InitalQuadeTix"

    /**
     * A box search is started with a new BoxFinder and its device types only if none is running,
     * so an ongoing search is kept. This activity is finished before QuadeTixActivity is started
     * with its lifecycleScope.
     */
    private fun startQuadeTix() {
        RestClientProvider.getInstance().let { rest ->
            if (!rest.isSearchRunning()) {
                rest.setBoxFinder(BoxFinder())
                rest.startSearch(*BoxFinder.getDeviceTypes())
            }
        }
        finish()
        QuadeTixActivity.start(this, coroutineScope = lifecycleScope)
    }
}
