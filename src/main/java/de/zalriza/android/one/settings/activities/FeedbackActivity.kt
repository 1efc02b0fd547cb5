/*
 * Runs a feedback screen that hosts FeedbackFragment and, as its AuthRepository, answers
 * connectivity and support-data requests for the current TelbeVia box. onCreate picks the
 * fragment's mode from the box firmware, passes firmware, IP and an optional hint from the intent,
 * and shows a crash dialog when a caught-exception extra is present. The AuthRepository overrides
 * query the box through the connection manager or, on the legacy path, log in and write the box's
 * support data to a private file exposed as a FileProvider Uri. The fragment and supportDataHelper
 * fields are set in onCreate and used by those overrides, so the overrides rely on onCreate having
 * run first.
 */
package de.zalriza.android.one.settings.activities

import analytics.AnalyticsHelper
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import client.FritzBoxClient
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.Toasts as ToastUtils
import de.zalriza.android.branolia.core.domain.FirmwareVersionUtils
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.login.LoginManagerCache
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.utils.ProgressDialogHelper
import de.zalriza.efa.api.exceptions.FeatureUnavailableException
import de.zalriza.efa.api.models.boxconfig.GetSupportDataInfoResponse
import app.pelririo.compose.UnknownErrorDialog
import app.dialog.FeedbackFragment
import app.dialog.FeedbackFragment.BoxConnectivity
import app.dialog.FeedbackFragment.FeedbackMode
import boxconfig.FritzBoxConfigurator
import app.util.applyPaddingInsets as applyInsets
import app.util.InsetsHelper.applyWindowColors
import notification.NotificationChannelType
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import supportdata.AppInfo
import supportdata.AuthRepository
import supportdata.SupportLogSink
import theme.applyAppTheme

/**
 * Implements AuthRepository, so the activity itself supplies the log sink, app info, connectivity
 * state and support data.
 */
class FeedbackActivity : AppCompatActivity(), AuthRepository {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }

    /**
     * Assigned only in onCreate; loadSupportData and requestSupportDataLegacy write to it, and
     * reaching them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var fragment : FeedbackFragment
    /**
     * Created in onCreate and dismissed with a non-null assertion on the legacy support-data path,
     * which throws if it is still null there.
     */
    private var supportDataHelper : ProgressDialogHelper? = null

    private fun setupToolbar(toolbarView : Toolbar) {
        toolbarView.applyInsets(top = true)

        setSupportActionBar(toolbarView)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Runs the box query on Dispatchers.IO. A null enabled flag counts as true,
     * FeatureUnavailableException also counts as enabled, and any other failure counts as
     * disabled, so a box that cannot be contacted reports false.
     */
    private suspend fun isTelbeViaSupportDataEnabled(macA: String) : Boolean {
        return withContext(Dispatchers.IO) {
            var supportDataEnabled = true
            try {
                val connectionManager = BoxConnectionManagerProvider.getManager()
                val client = connectionManager.getClient(macA)
                val response = client.boxConfigApi.getSupportDataInfo()
                supportDataEnabled = response.enabled != false //consider null to be true
            } catch (e : FeatureUnavailableException) {
                supportDataEnabled = true
                Logger.instance.logError("FeedbackActivity", "F!OS version is < 7.28. IsSupportDataEnable request is not Supported.", e)
            } catch (e : Exception) {
                supportDataEnabled = false
                Logger.instance.logError("FeedbackActivity", "Failed to request supportDataEnable from FRITZ!Box. ", e)
            }
            supportDataEnabled
        }
    }

    private suspend fun loadSupportData(client: FritzBoxClient): Uri? {
        val telbeVia = getCurrentTelbeVia() ?: return null
        val supportDataFileName = "support_" + telbeVia.externalIp + "_" + telbeVia.firmwareVersion + ".txt"
        val outputStream = openFileOutput(supportDataFileName, MODE_PRIVATE)

        return withContext(Dispatchers.IO) {
            try {
                client.boxConfigApi.writeSupportData(outputStream)
                // openFileOutput writes into filesDir, so this File points at the same file the
                // box data was just streamed into.
                val supportDataFile =
                    File(filesDir.toString() + "/" + supportDataFileName)
                // Uses packageName as the FileProvider authority, so a provider must be declared
                // with exactly that authority for this call to succeed.
                FileProvider.getUriForFile(
                    applicationContext,
                    packageName,
                    supportDataFile
                )

            } catch (e: Exception) {
                Logger.instance.logWarning("Downloading support data failed: " + e.message)
                fragment.setBoxConnectivity(BoxConnectivity.NOT_REACHABLE)
                null
            } finally {
                // Runs after both success and failure, dismissing the progress dialog and clearing
                // the keep-screen-on flag set in requestSupportDataLegacy; both touch UI objects,
                // hence the switch to the main thread.
                withContext(Dispatchers.Main) {
                    supportDataHelper!!.dismiss()
                    window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                }
            }
        }
    }

    /**
     * Fire-and-forget in lifecycleScope, so the job is cancelled with the activity; it only logs
     * the box's phone numbers and the telephony channel importance, logging null when the manager
     * or channel is missing.
     */
    private fun logFilteredNumbersForDebugging(telbeVia: TelbeVia) {
        this@FeedbackActivity.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                val filteredNumberRepo = RepositoryProvider.boxStateRepository
                val filteredNumber = filteredNumberRepo.getPhoneNumbers(telbeVia.label)
                Logger.instance.logDebug("ACM", filteredNumber.toString())

                val notificationManager =
                    getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
                val notificationChannel =
                    notificationManager?.getNotificationChannel(NotificationChannelType.TELEPHONY.id)
                Logger.instance.logDebug(
                    "ACM",
                    "TELEPHONY channel importance=" + notificationChannel?.importance
                )
            }
        }
    }

    /**
     * Each call asks the repository again; onCreate calls it several times rather than caching the
     * result.
     */
    private fun getCurrentTelbeVia(): TelbeVia? {
        return RepositoryProvider.getTelbeViaRepository().getCurrent()
    }

    /**
     * Null gives NOT_REACHABLE and legacy firmware gives NOT_SUPPORTED. Otherwise, outside the
     * home network with support data enabled gives REACHABLE; inside with remote access active and
     * enabled also gives REACHABLE; inside with remote access inactive gives
     * REACHABLE_VIA_HOMENETWORK whatever the enabled flag; anything else, such as outside with
     * support data disabled, gives NOT_REACHABLE.
     */
    private suspend fun getTelbeViaReachability(telbeVia: TelbeVia?): BoxConnectivity {
        if (telbeVia == null) {
            return BoxConnectivity.NOT_REACHABLE
        }

        if (getSupportDataVariant(telbeVia) == FeedbackMode.LEGACY) {
            return BoxConnectivity.NOT_SUPPORTED
        }

        val isReachable = RepositoryProvider.getConnectivityHandler().isInHomeNetwork(telbeVia.label)
        val isRemoteActive = telbeVia.remoteAccess?.isActive == true
        // Always makes the box request, even in cases the other two flags already decide.
        val isSupportDataGenEnabled = isTelbeViaSupportDataEnabled(telbeVia.label)

        return if (!isReachable && isSupportDataGenEnabled) {
            BoxConnectivity.REACHABLE
        } else if (isReachable && isRemoteActive && isSupportDataGenEnabled) {
            BoxConnectivity.REACHABLE
        } else if (isReachable && !isRemoteActive) {
            BoxConnectivity.REACHABLE_VIA_HOMENETWORK
        } else {
            BoxConnectivity.NOT_REACHABLE
        }
    }

    /**
     * A null box yields DEFAULT here; getTelbeViaReachability handles null itself before calling
     * this.
     */
    private fun getSupportDataVariant(telbeVia: TelbeVia?): FeedbackMode {
        if (telbeVia == null) {
            return FeedbackMode.DEFAULT
        }

        // support data generation needs firmware 7.25 or newer
        if (FirmwareVersionUtils.isVersionAtLeast(telbeVia.firmwareVersion, 7, 25)) {
            return FeedbackMode.DEFAULT
        } else {
            return FeedbackMode.LEGACY
        }
    }

    override fun getSupportLogSink(): SupportLogSink {
        // Returns a new instance on every call.
        return SupportLogHandler()
    }

    override fun getAppInfo(): AppInfo {
        return AppInfoProvider()
    }

    override suspend fun getBoxConnectivity() : BoxConnectivity {
        return getTelbeViaReachability(getCurrentTelbeVia())
    }

    /**
     * A missing current TelbeVia makes the non-null assertion throw, which is logged and rethrown
     * like every other failure in this method.
     */
    @OptIn(kotlin.time.ExperimentalTime::class)
    override suspend fun requestSupportDataId(): String {
        try {
            val connectionManager = BoxConnectionManagerProvider.getManager()
            val client: FritzBoxClient =
                connectionManager.getClient(getCurrentTelbeVia()!!.label)

            client.boxConfigApi.isModeSupported(GetSupportDataInfoResponse.Mode.MESH)

            // poll until the box has finished preparing the support data
            var id: String? = null
            // Polls up to 20 times with a 3-second delay after each PREPARING answer, so the wait
            // is bounded at about 60 seconds. The first non-PREPARING status ends the loop and its
            // id is taken, even if that id is null.
            for (i in 1..20) {
                val infoResponse = client.boxConfigApi.getSupportDataInfo()
                if (infoResponse.status != GetSupportDataInfoResponse.Status.PREPARING) {
                    id = infoResponse.id
                    break
                }
                delay(3.seconds)
            }

            // Reached both when every poll was PREPARING and when the final response carried no
            // id.
            if (id == null) {
                throw Exception("Could not fetch support data id from box")
            }
            return id
        } catch (e: Exception) {
            Log.e("FeedbackActivity", e.message, e)
            throw e
        }
    }

    override suspend fun requestSupportDataLegacy(): Uri {
        val telbeVia = getCurrentTelbeVia() ?: return Uri.parse("")
        val isInHomeNetwork = RepositoryProvider.getConnectivityHandler().isInHomeNetwork(telbeVia.label)

        // The legacy flow needs SOAP credentials and the home network; otherwise the user gets a
        // toast, the fragment is marked unreachable on the main thread, and the call fails with
        // IllegalStateException.
        if (telbeVia.soapCredentials == null || !isInHomeNetwork) {
            withContext(Dispatchers.Main) {
                ToastUtils.showToast(this@FeedbackActivity.applicationContext, R.string.support_data_error_not_reachable)
                fragment.setBoxConnectivity(BoxConnectivity.NOT_REACHABLE)
            }
            throw IllegalStateException("SupportData Legacy Flow can only be accessed via the homenetwork!")
        }

        withContext(Dispatchers.Main) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        // Uses the same key as onCreate, where this activity was registered via updateReferences.
        val loginManager = LoginManagerCache.getOrCreateManager(this, "FeedbackActivity")

        // Bridges the callback-based login into this suspend function: the callback loads the
        // support data and resumes with its Uri, or with an exception when loadSupportData
        // returned null.
        return suspendCancellableCoroutine { cont ->
            loginManager.loginAndGetClient(
                this@FeedbackActivity,
                messageResId = R.string.support_data_progress_box_is_preparing_all,
                autoLogin = false
            ) { tr64Client ->
                val uri = loadSupportData(tr64Client)

                if (uri == null) {
                    cont.resumeWithException(IllegalStateException("Could not create valid file Uri for support data file"))
                }
                else {
                    cont.resume(uri)
                }

                supportDataHelper!!.dismiss()
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    override suspend fun requestAuthentication(): Boolean {
        // Always throws, so any caller that asks for authentication gets
        // UnsupportedOperationException.
        throw UnsupportedOperationException("authenticationRequired is true but requestAuthentication() is empty!")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate so the window colors are set before the activity builds
        // its window content.
        applyWindowColors(this)
        super.onCreate(savedInstanceState)

        // Created before anything can start a support-data request, since those paths dismiss it
        // with a non-null assertion.
        supportDataHelper = ProgressDialogHelper()

        LoginManagerCache.getOrCreateManager(this, "FeedbackActivity")
            .updateReferences(this as AppCompatActivity)

        //fetch the support data variant for the current telbevia to create the fragment
        val variant = getSupportDataVariant(getCurrentTelbeVia())
        val firmwareString = getCurrentTelbeVia()?.let { it.firmwareVersion } ?: "N/A"
        val externalIpString = getCurrentTelbeVia()?.externalIp ?: "N/A"

        // The fragment is built before the layout exists and added by the transaction below;
        // missing firmware or IP show as N/A, and a missing hint becomes an empty default message.
        fragment = FeedbackFragment.createInstance(variant,
            firmwareString,
            externalIpString,
            defaultMessage = getSupportDataHint() ?: "")

        setContentView(R.layout.activity_feedback)
        setupToolbar(findViewById(R.id.toolbar))
        findViewById<View>(R.id.feedback_layout).applyInsets(left = true, right = true, bottom = true)

        val crashComposeView = findViewById<ComposeView>(R.id.crash_compose_view)
        val caughtException = intent.getStringExtra("CAUGHT_EXCEPTION")
        crashComposeView.setContent {
            // Starts visible only when the CAUGHT_EXCEPTION extra exists; remember keeps the flag
            // across recompositions, so the primary button hides the dialog and the secondary one
            // logs and closes the activity.
            var crashDialogShown by remember { mutableStateOf(caughtException != null) }

            if (crashDialogShown) {
                applyAppTheme {
                    UnknownErrorDialog(
                        onPrimaryPressed = {
                            crashDialogShown = false
                            AnalyticsHelper.logEvent("CrashWithFeedback")
                        },
                        onSecondaryPressed = {
                            AnalyticsHelper.logEvent("CrashNoFeedback")
                            finish()
                        }
                    )
                }
            }
        }

        // replace puts this fragment, under the given tag, into the container in place of whatever
        // fragment it holds.
        supportFragmentManager.beginTransaction()
            .replace(R.id.feedback_fragment_container, fragment, "FeedbackFragment").commit()

        getCurrentTelbeVia()?.let { logFilteredNumbersForDebugging(it) }
    }

    fun getSupportDataHint(): String? {
        var gotExtra: String? = null
        if (intent != null) {
            gotExtra = intent.getStringExtra("EXTRA_HINT")
        }
        // Missing and empty extras both map to null, which onCreate then turns into an empty
        // default message.
        return if (gotExtra == null || gotExtra.isEmpty()) null else gotExtra
    }
}
