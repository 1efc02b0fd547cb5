/*
 * Debug settings screen that binds click handlers to entries declared in an XML preference
 * resource. These cover a crash test, ACM token refresh and reset, a simulated new-device message,
 * answering-machine cache clearing, box migration and its rollback, a dump of stored preferences,
 * a setup activity launched with fixed sample data, and a VPN toggle. The current box is read in
 * the constructor for its label and again in onCreate into the box field, which the cache and VPN
 * handlers depend on. Most handlers do their work, show a toast and return true; the VPN toggle's
 * checked and enabled state is recomputed from box after each of its clicks.
 */
package de.zalriza.android.one.settings.fragments

import android.os.Bundle
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceClickListener
import androidx.preference.TwoStatePreference
import app.acm.CloudMessagingManager
import app.network2.AcmMessage
import app.network2.HomeNetworkDevice
import app.network2.NewHomeNetworkDeviceList
import app.vpn.VpnConnectionState as ConnectionState2
import de.zalriza.android.fundamentals.audioplayer.CachedAudioPlayer
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.Toasts as ToastUtils
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.branolia.vpn.api.VpnManager
import de.zalriza.android.one.acm.handler.AcmNewHomeNetworkDeviceHandler
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.pelririo.milevik.MileVikSetupActivity
import de.zalriza.android.one.repository.BoxInfo
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import privacy.PreferenceEventListener
import privacy.ShowDebuggingBoxInfoEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.net.URI
import java.util.Date

/**
 * this Fragment contains debug options for testing purposes
 */
class DebugSettingsFragment : TitledPreferenceFragment() {

    /**
     * Loaded once in onCreate; the cache and VPN handlers read and change this object rather than
     * reading the repository again.
     */
    private var box: TelbeVia? = null

    /**
     * Bound in onCreate before refreshVpnToggle first runs, which dereferences it with !!.
     */
    private var vpnToggle: TwoStatePreference? = null

    private val macA: String
    /**
     * Used as the migration target and as the rollback source, so migration and rollback move data
     * between macA and this string.
     */
    private val macANote: String = "this macA was updated by BoxMigrationDatabaseHelper"

    private val migrationRepository: BoxRepository
    private val boxRepository: TelbeViaStore

    /**
     * Runs at construction, before any lifecycle callback; the !! makes creating this fragment
     * throw when the repository has no current box.
     */
    init {
        macA = RepositoryProvider.getTelbeViaRepository().getCurrent()!!.label
        this.migrationRepository = RepositoryProvider.getBoxStateRepository()
        this.boxRepository = RepositoryProvider.getTelbeViaRepository()
    }

    override val titleText: String
        get() = this.getString(R.string.settings_debug_title)

    override fun getAnalyticsTrackingScreenName() = "Debug_Settings"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        addPreferencesFromResource(R.xml.settings_debug)

        box = this.boxRepository.getCurrent()

        // The box info entry is disabled when there is no current box.
        this.bindPreference(R.string.settings_debug_show_box_info_key, PreferenceEventListener(ShowDebuggingBoxInfoEvent()))!!.isEnabled =
            box != null

        this.bindPreference(R.string.settings_debug_crash_test_key, CrashTestListener())!!

        this.bindPreference(R.string.settings_debug_crash_refresh_acm_key, AcmRefreshListener())!!
        this.bindPreference(R.string.settings_debug_crash_reset_acm_key, AcmResetListener())!!
        this.bindPreference(R.string.settings_debug_crash_send_new_device_event_acm_key, AcmDeviceTestListener())!!

        bindPreference(R.string.settings_debug_clear_answering_machine_cache_key, TamCacheClearListener())
        // Migration and rollback share one listener class with source and target swapped, and
        // isRollback choosing the toast and log texts.
        bindPreference(R.string.settings_debug_migrate_box_key, BoxMigrationListener(macA, macANote, false))
        bindPreference(R.string.settings_debug_migrate_box_rollback_key, BoxMigrationListener(macANote, macA, true))
        bindPreference(R.string.settings_debug_print_all_data_store) {
            PreferenceHelper.logAllPreferences()
            true
        }
        bindPreference(R.string.settings_debug_some_experiment_key) {
            Toast.makeText(context, "Currently not specified", Toast.LENGTH_SHORT).show()
            true
        }
        bindPreference(R.string.settings_debug_more_repeater_setup) {
            MileVikSetupActivity.start(
                requireContext(),
                BoxInfo(
                    "FRITZ!Repeater 3000 AX",
                    "mockUdn",
                    URI("http://192.168.178.1"),
                    "FRITZ!Repeater 3000 AX",
                    "Example Vendor",
                    false,
                    false,
                    true,
                    true,
                    true,
                    false,
                    true,
                    false,
                    null,
                    5720L,
                    "",
                    null,
                    null,
                    null,
                    null,
                    null,
                    listOf(),
                    null,
                    "8.0.0"
                )
            )
            true
        }

        // The cast requires the VPN entry to be declared as a TwoStatePreference in the XML.
        vpnToggle = bindPreference(R.string.settings_debug_connect_vpn_key, VpnConnectListener()) as TwoStatePreference

        // Sets the initial toggle state from the box loaded above.
        refreshVpnToggle()
    }

    private class CrashTestListener() : Preference.OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            throw RuntimeException("This is a test crash for debugging purposes")
        }
    }

    private inner class AcmRefreshListener() : Preference.OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            CloudMessagingManager.refreshToken(requireContext(), true)
            ToastUtils.showToast(requireContext(), "forced ACM token refresh")
            return true
        }
    }

    private inner class TamCacheClearListener : OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            // Cache clearing runs on its own thread, and the toast below appears right away,
            // before clearing has finished; both require a non-null box.
            Thread(Runnable {
                CachedAudioPlayer.clearBoxCache(context!!, box!!.label)
            }).start()
            ToastUtils.showToast(requireContext(), "cleaned tam cache for " + box!!.label)
            return true
        }
    }

    private inner class AcmResetListener : OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            // Resets registration for the box freshly read from the repository, not for the box
            // field.
            CloudMessagingManager.resetRegistration(requireContext(), boxRepository.getCurrent(), true)
            ToastUtils.showToast(requireContext(), "ACM reset")
            return true
        }
    }

    private inner class BoxMigrationListener(private val sourceMacA: String, private val targetMacA: String, private val isRollback: Boolean) :
        OnPreferenceClickListener {

        /**
         * Called back by migrateBox on failure; it only toasts and logs, and no state in this
         * fragment changes.
         */
        fun onMigrationError(error: Throwable) {
            if (isRollback) {
                ToastUtils.showToast(requireContext(), "run BoxMigration rollback error \n make sure sourceBoxMacA was not lost")
                Logger.warn("BoxMigrationDatabaseHelper", "BoxMigration rollback error:" + error)
            } else {
                ToastUtils.showToast(requireContext(), "run BoxMigration error")
                Logger.warn("BoxMigrationDatabaseHelper", "BoxMigration error:" + error)
            }
        }

        fun onMigrationSuccess() {
            if (isRollback) {
                ToastUtils.showToast(requireContext(), "run BoxMigration rollback success")
            } else {
                ToastUtils.showToast(requireContext(), "run BoxMigration success")
            }
        }

        /**
         * migrateBox receives a success and an error callback; the toast below does not depend on
         * the outcome, and result toasts come only through those callbacks.
         */
        override fun onPreferenceClick(preference: Preference): Boolean {
            migrationRepository.migrateBox(
                sourceMacA,
                targetMacA,
                { this.onMigrationSuccess() },
                { this.onMigrationError(it) }
            )

            if (isRollback) {
                ToastUtils.showToast(requireContext(), "run BoxMigration rollback")
            } else {
                ToastUtils.showToast(requireContext(), "run BoxMigration")
            }
            return true
        }
    }

    private inner class AcmDeviceTestListener : OnPreferenceClickListener {

        override
        fun onPreferenceClick(preference: Preference): Boolean {
            // A new scope is made on every click, with a SupervisorJob on the IO dispatcher, so a
            // failing child coroutine does not cancel its siblings.
            val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
            // Requires a current box in the repository.
            val acmNewHomeNetworkDeviceHandler = AcmNewHomeNetworkDeviceHandler(requireContext(), boxRepository.getCurrent()!!, 800, scope)


            // Builds a message holding a single sample device stamped with the current time, then
            // passes it straight to handleMessage.
            val message = AcmMessage<NewHomeNetworkDeviceList>()
            val devices = listOf(
                HomeNetworkDevice(
                    "RSH-TestDevice",
                    "192.168.178.111",
                    "F6:00:90:5A:BB:4F",
                    "WLAN",
                    "1",
                    0,
                    1
                )
            )

            message.data = NewHomeNetworkDeviceList(devices)
            message.time = Date()

            acmNewHomeNetworkDeviceHandler.handleMessage(message)
            return true
        }
    }

    private fun bindPreference(@StringRes resPrefKey: Int, listener: OnPreferenceClickListener): Preference {
        // the preference is declared in the preference XML, so !! is safe here
        val preference: Preference = preferenceScreen.findPreference(getString(resPrefKey))!!
        preference.onPreferenceClickListener = listener
        return preference
    }

    private inner class VpnConnectListener : OnPreferenceClickListener {
        override fun onPreferenceClick(preference: Preference): Boolean {
            // Without a box the click is consumed and the toggle is not refreshed.
            if (box == null) {
                return true
            }

            val connectionState = VpnManager.getStateFlow().value
            // While the state is CONNECTED or CONNECTING the box is left untouched and only the
            // toast is shown; the toggle is still refreshed below.
            if (connectionState == ConnectionState2.CONNECTED || connectionState == ConnectionState2.CONNECTING
            ) {
                // the value can't be changed while a VPN connection is active or being established
                ToastUtils.showToast(requireContext(), R.string.error_message_cannot_change_password)
            } else {
                if ("0.0.0.0" == box!!.vpnHost) {
                    box!!.disconnect()
                } else {
                    box!!.sync()
                }
                RepositoryProvider.getTelbeViaRepository().update(box!!)
            }

            refreshVpnToggle()

            return true
        }
    }

    private fun refreshVpnToggle() {
        if (box != null) {
            val pw = box!!.vpnHost
            vpnToggle!!.isChecked = "0.0.0.0" == pw
            vpnToggle!!.isEnabled = !pw.isNullOrEmpty()
        } else {
            vpnToggle!!.isEnabled = false
        }
    }
}
