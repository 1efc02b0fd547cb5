/*
 * Builds the smart home sections of a settings screen, with one checkbox per device or group that
 * the settings repository returns for a TelbeVia label. Each public suspend loader fetches its
 * list on the caller's dispatcher, then switches to the main dispatcher to attach the category and
 * append checkboxes. Each checkbox starts from the repository template for its uid, writes changes
 * back through setDeviceEnabled, and then runs the caller's onUpdateSmartHomeFilter callback.
 */
package de.zalriza.android.one.settings.utils

import android.content.Context
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceScreen
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeDevice
import de.zalriza.android.one.commondata.models.smarthome.SmartHomeGroup
import de.zalriza.android.one.repository.RepositoryProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object SmartHomeSettingsHelper {
    /**
     * Obtained once, when the object is first initialized, and shared by every builder and loader.
     */
    private val repository = RepositoryProvider.getSettingsRepository()

    private fun buildDevicePreference(
        context: Context,
        smartHomeDevice: SmartHomeDevice,
        onUpdateSmartHomeFilter: () -> Unit
    ): CheckBoxPreference {
        return CheckBoxPreference(context).apply {
            val template = repository.getTemplate(smartHomeDevice.uid)

            title = smartHomeDevice.macAddress
            summary = smartHomeDevice.deviceManufacturer?.ifEmpty { "" }
            // Not persisted, so the checkbox stores nothing itself; its state is written only to
            // the repository, through the change listener.
            isPersistent = false
            // Checked only when a template exists and both flags are true; a missing template
            // leaves the box unchecked.
            isChecked = template?.isNotificationEnabled == true && template.isVisibleInTimeline
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    onDevicePreferenceChanged(smartHomeDevice, onUpdateSmartHomeFilter, preference, newValue)
                }
        }
    }

    /**
     * Casts the new value to Boolean and stores it under the device uid, then notifies the caller.
     * It returns true so the checkbox applies the change; a non-Boolean value throws
     * ClassCastException.
     */
    private fun onDevicePreferenceChanged(
        device: SmartHomeDevice,
        onUpdateSmartHomeFilter: () -> Unit,
        preference: Preference,
        newValue: Any?
    ): Boolean {
        val shouldBeShown = newValue as Boolean
        repository.setDeviceEnabled(
            device.uid,
            shouldBeShown
        )
        onUpdateSmartHomeFilter()
        return true
    }

    private fun buildGroupPreference(
        context: Context,
        smartHomeGroup: SmartHomeGroup,
        onUpdateSmartHomeFilter: () -> Unit
    ): CheckBoxPreference {
        return CheckBoxPreference(context).apply {
            val template = repository.getTemplate(smartHomeGroup.uid)

            title = smartHomeGroup.getName()
            isPersistent = false
            // Members are joined with commas; a null member list gives a null summary.
            summary = smartHomeGroup.members?.joinToString(", ")
            isChecked = template?.isNotificationEnabled == true && template.isVisibleInTimeline
            onPreferenceChangeListener =
                Preference.OnPreferenceChangeListener { preference, newValue ->
                    onGroupPreferenceChanged(smartHomeGroup, onUpdateSmartHomeFilter, preference, newValue)
                }
        }
    }

    /**
     * Uses the same flow as the device handler, and also passes the group uid through
     * setDeviceEnabled.
     */
    private fun onGroupPreferenceChanged(
        group: SmartHomeGroup,
        onUpdateSmartHomeFilter: () -> Unit,
        preference: Preference,
        newValue: Any?
    ): Boolean {
        val shouldBeShown = newValue as Boolean
        repository.setDeviceEnabled(
            group.uid,
            shouldBeShown
        )
        onUpdateSmartHomeFilter()
        return true
    }

    suspend fun loadSmartHomeDevicesPreferences(
        context: Context,
        preferenceScreen: PreferenceScreen,
        smartHomeDeviceCategory: PreferenceCategory,
        telbeVia: TelbeVia,
        onUpdateSmartHomeFilter: () -> Unit
    ) {
        // An empty list returns early and leaves the screen untouched.
        val smartHomeDevices = repository.getDevices(telbeVia.label)
        if (smartHomeDevices.isNotEmpty()) {
            val smartHomeDevicePrefKey = "smart_home_devices"
            withContext(Dispatchers.Main) {
                // The category is added only when nothing with this key is on the screen yet, so
                // repeated loads don't attach it twice.
                if (preferenceScreen.findPreference<Preference>(smartHomeDevicePrefKey) == null) {
                    preferenceScreen.addPreference(smartHomeDeviceCategory)
                }

                // Keeps only devices whose isDeviceOnline is false; the category stays attached
                // even if this leaves none.
                val sortedDevices =
                    smartHomeDevices.filterNot { it.isDeviceOnline }

                for (device in sortedDevices) {
                    smartHomeDeviceCategory.addPreference(buildDevicePreference(context, device, onUpdateSmartHomeFilter))
                }
            }
        }
    }

    suspend fun loadSmartHomeGroupsPreferences(
        context: Context,
        preferenceScreen: PreferenceScreen,
        smartHomeGroupsCategory: PreferenceCategory,
        telbeVia: TelbeVia,
        onUpdateSmartHomeFilter: () -> Unit
    ) {
        val smartHomeGroups = repository.getGroups(telbeVia.label)
        if (smartHomeGroups.isNotEmpty()) {
            val groupsPrefKey = "smart_home_groups"

            withContext(Dispatchers.Main) {
                // The category is attached only when an available group is reached, so a list
                // without available groups adds nothing.
                smartHomeGroups.forEach { group ->
                    if (group.isAvailable) {
                        if (preferenceScreen.findPreference<Preference>(groupsPrefKey) == null) {
                            preferenceScreen.addPreference(smartHomeGroupsCategory)
                        }

                        smartHomeGroupsCategory.addPreference(buildGroupPreference(context, group, onUpdateSmartHomeFilter))
                    }
                }
            }
        }
    }
}
