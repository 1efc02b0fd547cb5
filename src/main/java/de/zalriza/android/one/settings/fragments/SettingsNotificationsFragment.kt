/*
 * Builds the notification settings screen: static entries come from an XML resource, and three
 * categories are added in code for phone numbers, smart home devices and smart home groups. After
 * onCreate, loadSettingsData starts parallel background coroutines. One fills the phone number
 * category from cached data and then from a fresh box load. The others pass the smart home
 * categories to SmartHomeSettingsHelper. Checkbox changes are written back to the repository, and
 * the push blacklist is rebuilt through PushBlacklistUtils.
 */
package de.zalriza.android.one.settings.fragments

import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.util.TypedValue
import androidx.appcompat.view.ContextThemeWrapper
import androidx.lifecycle.lifecycleScope
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroup
import app.task.PhoneNumbersDataLoader
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.telephony.PhoneNumber
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.settings.utils.PushBlacklistUtils
import de.zalriza.android.one.settings.utils.SmartHomeSettingsHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.properties.Delegates

class SettingsNotificationsFragment : TitledPreferenceFragment() {
    companion object {
        /**
         * These explicit order values keep the three categories in this sequence relative to each
         * other, whichever coroutine attaches its category first.
         */
        private const val PHONE_NUMBERS_CATEGORY_ORDER = 98
        private const val SMART_HOME_DEVICES_CATEGORY_ORDER = 99
        private const val SMART_HOME_GROUPS_CATEGORY_ORDER = 100
    }

    /**
     * Reading any of these before createCategories has run throws IllegalStateException, so
     * onCreate must create them before starting any loading.
     */
    private var phoneNumbersCategory: PreferenceCategory by Delegates.notNull()
    private var smartHomeDeviceCategory: PreferenceCategory by Delegates.notNull()
    private var smartHomeGroupsCategory: PreferenceCategory by Delegates.notNull()
    /**
     * The same repository supplies upload folder numbers, turns them into PhoneNumber models and
     * persists checkbox changes.
     */
    private val repository = RepositoryProvider.getBoxStateRepository()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(R.xml.settings_notifications)
        // This must run before loadSettingsData, because the loaders read the category fields.
        createCategories()
        val telbeViaRepository = RepositoryProvider.getTelbeViaRepository()
        // The telbeVia getter uses !!, so loading is skipped when no current box exists rather
        // than throwing.
        if (telbeViaRepository.getCurrent() != null) {
            loadSettingsData()
        }
    }

    override val titleText: String get() =
        getString(R.string.settings_title_notifications)

    override fun getAnalyticsTrackingScreenName(): String {
        return "Einstellungen_Benachrichtigungen"
    }

    private fun loadSettingsData() {
        // The three child coroutines run concurrently on Dispatchers.Default and are cancelled
        // together with the fragment's lifecycleScope.
        lifecycleScope.launch {
            launch(Dispatchers.Default) { buildPhoneNumberPreferences() }
            // The smart home loaders share one callback, so either kind of change rebuilds the
            // smart home push blacklist.
            val onUpdateSmartHomeFilter: () -> Unit = {
                PushBlacklistUtils.updateSmartHomePushBlacklist(lifecycleScope)
            }

            launch(Dispatchers.Default) {
                SmartHomeSettingsHelper.loadSmartHomeDevicesPreferences(
                    requireContext(),
                    preferenceScreen,
                    smartHomeDeviceCategory,
                    telbeVia,
                    onUpdateSmartHomeFilter
                )
            }

            launch(Dispatchers.Default) {
                SmartHomeSettingsHelper.loadSmartHomeGroupsPreferences(
                    requireContext(),
                    preferenceScreen,
                    smartHomeGroupsCategory,
                    telbeVia,
                    onUpdateSmartHomeFilter
                )
            }
        }
    }

    /**
     * The first pass shows cached numbers at once. refreshPhoneNumbers then reloads from the box
     * and reconciles the same category in place.
     */
    private suspend fun buildPhoneNumberPreferences() {
        val phoneNumbersDataLoader = PhoneNumbersDataLoader(telbeVia)

        val numbers = phoneNumbersDataLoader.loadCachedPhoneNumbers()?.filterNotNull()
        val knownOwnNumbersFromTimeline = repository.getUploadFolders(telbeVia.label)

        // The preferences are built off the main thread, and only the tree mutation below is moved
        // to Main.
        val themedContext = createThemedContext()
        val phoneNumberPreferences = buildPreferences(themedContext, numbers, knownOwnNumbersFromTimeline)
        withContext(Dispatchers.Main) {
            if (phoneNumberPreferences.isNotEmpty()) {
                // Clearing an attached category avoids duplicate entries. A detached category is
                // attached first so the inserted checkboxes become visible.
                if (hasPhoneNumbersCategory()) {
                    phoneNumbersCategory.removeAll()
                } else {
                    preferenceScreen.addPreference(phoneNumbersCategory)
                }
                phoneNumbersCategory.applyBulkInsertPreferences(phoneNumberPreferences)
            } else {
                // With no numbers at all, the whole category is left off the screen rather than
                // shown empty.
                preferenceScreen.removePreference(phoneNumbersCategory)
            }
        }

        refreshPhoneNumbers(phoneNumbersDataLoader)
    }

    /**
     * The result is the cached numbers followed by numbers taken from upload folders. A null list
     * adds nothing, and folder entries equal to "SIP0" or ones for which createPhoneNumber returns
     * null are dropped.
     */
    private fun buildPreferences(context: Context, phoneNumbers: List<PhoneNumber>?, knownOwnNumbersFromTimeline: List<String>?): List<CheckBoxPreference> {
        return phoneNumbers?.map { phoneNumber ->
            Logger.debug("SettingsNotificationsFragment", "Adding phone number preference for $phoneNumber")
            return@map createPhoneNumberPreference(context, phoneNumber)
        }.orEmpty() +
                knownOwnNumbersFromTimeline?.mapNotNull { phoneNumber ->
                    if (phoneNumber != "SIP0") {
                        Logger.debug("SettingsNotificationsFragment", "Adding phone number preference for $phoneNumber")
                        repository.createPhoneNumber(telbeVia.label, phoneNumber)?.let { modelPhoneNumber ->
                            createPhoneNumberPreference(context, modelPhoneNumber)
                        }
                    } else {
                        null
                    }
                }.orEmpty()
    }

    private fun createPhoneNumberPreference(context: Context, phoneNumber: PhoneNumber): CheckBoxPreference {
        return CheckBoxPreference(context).apply {
            // If the number is empty, the title is the "unknown caller" string. Otherwise, when a
            // name is present, the label is used, falling back to the number if the label is null.
            // Without a name, the number is used.
            setTitle(phoneNumber.number.takeUnless { it.isNullOrEmpty() }
                ?.let {
                    phoneNumber.name.takeUnless { name -> name.isNullOrEmpty() }?.let {
                        phoneNumber.label
                    } ?: phoneNumber.number
                }
                ?: context.getString(R.string.settings_blacklist_caller_unknown))
            // The key concatenates name and number, for example "Home" and "123" give "Home123".
            // Reconciliation in updatePhoneNumberPreferences matches entries by this key.
            setKey(phoneNumber.name + phoneNumber.number)
            isIconSpaceReserved = false
            // A number starts checked only when it both notifies and is mobile.
            setChecked(phoneNumber.isNotify() && phoneNumber.isMobile)
            setOnPreferenceChangeListener { preference, newValue -> onPhoneNumberPreferenceChanged(phoneNumber, preference, newValue) }
        }
    }

    private fun onPhoneNumberPreferenceChanged(phoneNumber: PhoneNumber, preference: Preference, newValue: Any?): Boolean {
        // A CheckBoxPreference always delivers a Boolean here. The value goes to both setVerified
        // and isPrimary before the model is saved.
        val isAllowed = newValue as Boolean
        phoneNumber.setVerified(isAllowed)
        phoneNumber.isPrimary = isAllowed
        repository.updateModel(phoneNumber)
        Logger.debug("SettingsNotificationsFragment", "Changed preference for $phoneNumber")

        PushBlacklistUtils.updateTelephonyPushBlacklist(lifecycleScope)
        // Returning true lets the checkbox keep the new state.
        return true
    }

    /**
     * Resolves the app theme attribute to a style resource and wraps the activity with it, so
     * checkboxes created off the main thread use the app theme.
     */
    private fun createThemedContext(): ContextWrapper {
        val typedValue = TypedValue()
        requireActivity().theme.resolveAttribute(R.attr.appTheme, typedValue, true)
        return ContextThemeWrapper(requireActivity(), typedValue.resourceId)
    }

    /**
     * Loads the phone numbers from the box in the background and compares them to the existing preference items
     * in the [phoneNumbersCategory]. Existing preferences that are no longer available are removed from the
     * [phoneNumbersCategory] first, then new preferences are added and existing ones are updated.
     **/
    private suspend fun refreshPhoneNumbers(dataLoader: PhoneNumbersDataLoader) {
        // Local data is loaded, pushed through update with no-op callbacks, and the cache is read
        // again. Any exception is logged and the first-pass preferences stay as they are.
        val phoneNumbers = try {
            withContext(Dispatchers.IO) {
                val modelPhoneNumbers = dataLoader.loadLocal()
                dataLoader.update(modelPhoneNumbers, {}, {})
                dataLoader.loadCachedPhoneNumbers()?.filterNotNull()
            }
        } catch (e: Exception) {
            Logger.error("SettingsNotificationsFragment", "Error while loading phone numbers from box", e)
            return
        }

        val knownOwnNumbersFromTimeline = repository.getUploadFolders(telbeVia.label)
        val themedContext = createThemedContext()
        val availablePhoneNumbers = buildPreferences(themedContext, phoneNumbers, knownOwnNumbersFromTimeline)

        // Snapshot of the current entries. The cast assumes the category only ever holds the
        // checkboxes built in this class.
        val existingPreferences = mutableListOf<CheckBoxPreference>()
        if (hasPhoneNumbersCategory()) {
            for (i in 0 until phoneNumbersCategory.preferenceCount) {
                val existingPreference = phoneNumbersCategory.getPreference(i)
                existingPreferences.add(existingPreference as CheckBoxPreference)
            }
        }

        updatePhoneNumberPreferences(availablePhoneNumbers, existingPreferences)
    }

    private suspend fun updatePhoneNumberPreferences(
        updatedPhoneNumberPreferences: List<CheckBoxPreference>,
        existingPreferences: List<CheckBoxPreference>
    ) {
        // Example: existing keys A and B with updated keys B and C remove A, update B in place and
        // add C.
        when {
            updatedPhoneNumberPreferences.isEmpty() -> withContext(Dispatchers.Main) {
                phoneNumbersCategory.removeAll()
                preferenceScreen.removePreference(phoneNumbersCategory)
            }
            else -> {
                withContext(Dispatchers.Main) {
                    // This is the same key lookup as hasPhoneNumbersCategory, so the category is
                    // attached only when missing.
                    if (preferenceScreen.findPreference<Preference>("phone_numbers") == null) {
                        preferenceScreen.addPreference(phoneNumbersCategory)
                    }

                    for (existingPref in existingPreferences) {
                        val isPhoneNumberKept =
                            updatedPhoneNumberPreferences.any { it.key == existingPref.key }
                        if (!isPhoneNumberKept) {
                            phoneNumbersCategory.removePreference(existingPref)
                        }
                    }
                }

                withContext(Dispatchers.Main) {
                    for (newEntry in updatedPhoneNumberPreferences) {
                        // Kept entries retain their preference object and title. Only summary,
                        // checked state and listener are copied, so the listener now refers to the
                        // freshly loaded PhoneNumber model.
                        val existingPref = existingPreferences.firstOrNull { it.key == newEntry.key }
                        if (existingPref != null) {
                            existingPref.setSummary(newEntry.summary)
                            existingPref.setChecked(newEntry.isChecked)
                            existingPref.setOnPreferenceChangeListener(newEntry.onPreferenceChangeListener)
                        } else {
                            withContext<Unit>(Dispatchers.Main) {
                                phoneNumbersCategory.addPreference(newEntry)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Categories are created with the fragment context but not attached. Each loader decides
     * whether its category appears on the screen.
     */
    private fun createCategories() {
        phoneNumbersCategory = PreferenceCategory(requireContext()).apply {
            setKey("phone_numbers")
            setTitle(R.string.settings_category_notifications_phone_numbers)
            setOrder(PHONE_NUMBERS_CATEGORY_ORDER)
        }
        smartHomeDeviceCategory = PreferenceCategory(requireContext()).apply {
            setKey("smart_home_devices")
            setTitle(R.string.settings_category_notifications_smart_home_devices)
            setOrder(SMART_HOME_DEVICES_CATEGORY_ORDER)
        }
        smartHomeGroupsCategory = PreferenceCategory(requireContext()).apply {
            setKey("smart_home_groups")
            setTitle(R.string.settings_category_notifications_smart_home_groups)
            setOrder(SMART_HOME_GROUPS_CATEGORY_ORDER)
        }
    }

    private fun hasPhoneNumbersCategory(): Boolean =
        preferenceScreen.findPreference<Preference>("phone_numbers") != null

    /**
     * Adds the entries in list order, so each one receives the next order value within the group.
     */
    private fun PreferenceGroup.applyBulkInsertPreferences(newPreferences: List<CheckBoxPreference>) {
        newPreferences.forEach {
            addPreference(it)
        }
    }

    /**
     * Each access queries the repository again, so every coroutine reads whichever box is current
     * at that moment.
     */
    val telbeVia: TelbeVia
        get() = RepositoryProvider.getTelbeViaRepository().getCurrent()!!
}
