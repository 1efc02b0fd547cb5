/*
 * Sends the current box the smart home devices and phone numbers for which the user turned
 * notifications off. Each public method launches a coroutine in the caller's scope that switches
 * to the IO dispatcher. It reads the current TelbeVia and the user settings, then calls the box
 * client's appRegistrationApi. An empty list triggers the clearing call, and otherwise the list is
 * sent as varargs. Success clears a retry flag in PreferenceHelper for that list type, and any
 * exception sets it.
 */
package de.zalriza.android.one.settings.utils

import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.smarthome2.SmartHomeRepository
import de.zalriza.android.one.database.models.TelbeVia as StoredTelbeVia

object PushBlacklistUtils {

    private const val TAG: String = "PushBlacklistUtils";

    /**
     * These repositories are read from RepositoryProvider once, when the object is first accessed,
     * and reused by every call.
     */
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository();
    private val phoneNumberRepository: BoxRepository = RepositoryProvider.getBoxStateRepository();
    private val smartHomeRepository: SmartHomeRepository = RepositoryProvider.getSettingsRepository();

    /**
     * Returns at once. The work runs in the launched coroutine and is cancelled along with the
     * scope.
     */
    @JvmStatic
    fun updateSmartHomePushBlacklist(scope: CoroutineScope) {
        scope.launch {
            updateSmartHomePushBlacklistSync()
        }
    }

    private suspend fun updateSmartHomePushBlacklistSync() {
        withContext(Dispatchers.IO) {
            //get current box
            val currentTelbeVia = telbeViaRepository.getCurrent() ?: return@withContext;

            //load user config
            val allDevices = smartHomeRepository.getAllTemplateInfos();
            // Devices whose identifier is null are dropped. For example, if the only disabled
            // device has a null identifier, the list is empty and clearReceiver is called.
            val devicesToBlacklist = allDevices.filter { !it.isNotificationEnabled }.mapNotNull { it.identifier };

            try {
                // getClient sits inside the try, so a failure to obtain a client also sets the
                // retry flag.
                val client = BoxConnectionManagerProvider.manager.getClient(currentTelbeVia.label);
                if(devicesToBlacklist.isEmpty()) {
                    // The app id comes from the stored TelbeVia type. If the current object is not
                    // of that type, an empty string is sent.
                    client.appRegistrationApi.clearReceiver((currentTelbeVia as? StoredTelbeVia)?.getAppId().orEmpty())
                } else {
                    // The spread operator passes each identifier as a separate vararg.
                    client.appRegistrationApi.sendBroadcast((currentTelbeVia as? StoredTelbeVia)?.getAppId().orEmpty(), *(devicesToBlacklist.toTypedArray()));
                }
                // The flag is cleared only after the box call returned without throwing.
                PreferenceHelper.setRetrySendSmartHomeBlacklist(false);
                Logger.info(TAG, "successfully set smart home blacklist according to user settings");
            } catch (e: Exception) {
                PreferenceHelper.setRetrySendSmartHomeBlacklist(true);
                Logger.error(TAG, "failed to send smart home Blacklist. Scheduled for retry", e);
            }
        }
    }

    @JvmStatic
    fun updateTelephonyPushBlacklist(scope: CoroutineScope) {
        scope.launch {
            updateTelephonyPushBlacklistSync()
        }
    }

    private suspend fun updateTelephonyPushBlacklistSync() {
        withContext(Dispatchers.IO) {
            //get current box
            val currentTelbeVia = telbeViaRepository.getCurrent() ?: return@withContext;

            //load user config
            val allPhoneNumbers = phoneNumberRepository.getPhoneNumbers(currentTelbeVia.label);
            // This keeps the numbers whose isNotify() is false, the same result as a filter
            // followed by a map.
            val blockedNumbers = allPhoneNumbers.map { if(!it.isNotify()) it.number else null }.filterNotNull();

            try {
                val client = BoxConnectionManagerProvider.manager.getClient(currentTelbeVia.label);
                if(blockedNumbers.isEmpty()) {
                    // An empty number list removes the receiver instead of sending an empty
                    // message.
                    client.appRegistrationApi.removeReceiver((currentTelbeVia as? StoredTelbeVia)?.getAppId().orEmpty());
                } else {
                    client.appRegistrationApi.sendMessage((currentTelbeVia as? StoredTelbeVia)?.getAppId().orEmpty(), *(blockedNumbers.toTypedArray()));
                }
                PreferenceHelper.setRetrySendTelephonyBlacklist(false);
                Logger.info(TAG, "successfully set telephony blacklist according to user settings");
            } catch (e: Exception) {
                // Cancellation of the scope during the call also lands here, because
                // CancellationException is an Exception, so it too sets the retry flag.
                PreferenceHelper.setRetrySendTelephonyBlacklist(true);
                Logger.error(TAG, "failed to send telephony Blacklist. Scheduled for retry", e);
            }
        }
    }
}
