/*
 * Builds the two user-facing texts for activating mesh on a home network device: index 0 says what
 * to press on the device itself, and index 1 is the main message about the user's own box. The
 * button duration, button name and LED name come from DeviceModelInfo.getModelConfig, looked up
 * once for the TelbeVia model and once for the device model. Labels get a word joiner after
 * "FRITZ!", and later checks search for that joined form. When the device model has no known
 * prefix, the first entry is an abort text and the second is empty.
 */
package de.zalriza.android.one.homenetwork.utils

import analytics.AnalyticsHelper
import android.content.Context
import app.homenetwork.device.HomeNetworkDevice
import app.network4.MeshRole2 as MeshRole
import de.zalriza.android.branolia.core.domain.utils.MacAddressUtils
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.homenetwork.utils.DeviceModelInfo.ButtonDuration
import de.zalriza.android.one.homenetwork.utils.DeviceModelInfo.ModelConfig

object MeshDeviceTextFormatter {

    /**
     * A null TelbeVia or a null model makes this false, because isSpecialModel rejects null.
     */
    private fun isMeshCapable(telbeVia: TelbeVia?): Boolean {
        val modelName = telbeVia?.model
        return DeviceModelInfo.isSpecialModel(modelName)
    }

    /**
     * Builds the list of messages for a mesh device.
     */
    fun buildDeviceMessages(
        context: Context,
        telbeVia: TelbeVia?,
        homeNetworkDevice: HomeNetworkDevice,
        meshMasters: List<HomeNetworkDevice>
    ): List<String> {
        // The list always receives exactly two entries, added at index 0 and then at index 1.
        val messages = mutableListOf<String>()

        // A FRITZ!Box device takes its button text from the user's own TelbeVia config, while
        // Repeater and Powerline devices use their own config in meshNumber.
        val telbeViaNumberMeshCapable: ModelConfig = DeviceModelInfo.getModelConfig(
            context,
            telbeVia?.model
        )
        val meshNumber: ModelConfig = DeviceModelInfo.getModelConfig(
            context,
            homeNetworkDevice.deviceModel
        )

        // 1. Device message
        // Builds a different message depending on the device type.
        if (homeNetworkDevice.deviceModel.let {
                // The prefix checks are case-sensitive startsWith tests on the raw model string;
                // Repeater and Powerline devices get their duration text from their own config.
                it.startsWith("FRITZ!Powerline") || it.startsWith("FRITZ!Repeater") || it.startsWith("FRITZ!WLAN Repeater")
            }) {
            messages.add(
                0,
                buildDurationText(
                    context,
                    buildDeviceLabel(
                        homeNetworkDevice.deviceModel,
                        homeNetworkDevice.deviceName
                    ),
                    meshNumber
                )
            )
        } else if (homeNetworkDevice.deviceModel.startsWith("FRITZ!Box")) {
            // A FRITZ!Box device gets its button text from the TelbeVia config rather than from
            // its own.
            messages.add(
                0,
                buildButtonText(
                    context,
                    buildDeviceLabel(
                        homeNetworkDevice.deviceModel,
                        homeNetworkDevice.deviceName
                    ),
                    telbeViaNumberMeshCapable
                )
            )
        } else {
            AnalyticsHelper.logException(
                IllegalStateException(
                    "HomeNetworkDevice deviceModel: ${homeNetworkDevice.deviceModel} could not be matched to known " +
                            "deviceModel."
                )
            )
            messages.add(
                0,
                context.getString(R.string.deviceMesh_activate_aborted_unknown_device)
            )
        }

        // 2. Main message
        if (messages[0] == context.getString(R.string.deviceMesh_activate_aborted_unknown_device)) {
            // The abort case is recognised by comparing with the same resource string, and an
            // empty entry is added instead of the main message, so the list still has two entries.
            messages.add(1, "")
        } else {
            messages.add(
                1,
                buildMeshMessage(
                    context,
                    telbeVia,
                    homeNetworkDevice,
                    meshMasters,
                    telbeViaNumberMeshCapable
                )
            )
        }

        return messages
    }

    /**
     * Builds the main mesh message based on the device type.
     */
    private fun buildMeshMessage(
        context: Context,
        telbeVia: TelbeVia?,
        homeNetworkDevice: HomeNetworkDevice,
        meshMasters: List<HomeNetworkDevice>,
        config: ModelConfig
    ): String {
        // With a null TelbeVia, the model and name are both empty, so the label is empty; a null
        // name falls back to the model, which makes the label the plain model.
        val meshName = buildDeviceLabel(
            telbeVia?.model.orEmpty(),
            telbeVia?.name ?: telbeVia?.model.orEmpty()
        )
        val isSameName = isSameNameAsTelbeVia(telbeVia, homeNetworkDevice)

        // buildDeviceLabel has already inserted the word joiner, so this check has to include
        // U+2060 to match. The suffix variants are chosen when the device is a FRITZ!Box with the
        // same name as the TelbeVia.
        val deviceNameAndModel = context.getString(
            when {
                meshName.contains("FRITZ!\u2060Box") -> {
                    if (isSameName) {
                        R.string.deviceMesh_activate_device_name_model_telbevia_suffix
                    } else {
                        R.string.deviceMesh_activate_device_name_model
                    }
                }

                else -> {
                    if (isSameName) {
                        R.string.deviceMesh_activate_device_name_model_repeater_suffix
                    } else {
                        R.string.deviceMesh_activate_device_name_model_repeater
                    }
                }
            },
            meshName
        )


        // The leading space is added only when a hint exists, so the template receives either "
        // text" or an empty string.
        val vorIndirect =
            if (hasMasterMatch(
                    telbeVia,
                    meshMasters
                )
            ) " " + context.getString(R.string.deviceMesh_activate_connected_master_indirectly) else ""

        val durationString = config.durationString
        val buttonName = config.buttonName
        val ledName = config.ledName

        // A box that is not mesh capable gets its own template whatever its duration; otherwise
        // only DURATION_SHORT picks the short template, and long and unknown durations both use
        // the long one.
        val stringRes = if (!isMeshCapable(telbeVia)) {
            R.string.deviceMesh_tags_message_own_device_not_mesh_capable
        } else {
            if (config.duration == ButtonDuration.DURATION_SHORT) {
                R.string.deviceMesh_tags_message_own_device_short
            } else {
                R.string.deviceMesh_tags_message_own_device_long
            }
        }

        return context.getString(
            stringRes, deviceNameAndModel, vorIndirect, durationString, buttonName, ledName
        )
    }

    /**
     * Generates the device label based on model name and friendly name.
     *
     * - If both are the same: returns the model
     * - If different: formats as "FirstWordOfModel „FriendlyName""
     */
    private fun buildDeviceLabel(modelName: String, friendlyName: String): String {
        // For example, the model "FRITZ!Repeater 1200 AX" with the name "Kitchen" gives
        // "FRITZ!Repeater „Kitchen"", and then the joiner is inserted after "FRITZ!".
        val DeviceName = if (friendlyName == modelName) {
            modelName
        } else {
            "${modelName.split(" ")[0]} „$friendlyName\""
        }
        // U+2060 is a word joiner, so text layout does not break the line between "FRITZ!" and the
        // following word.
        return DeviceName.replace("FRITZ!", "FRITZ!\u2060")
    }


    private fun buildButtonText(
        context: Context,
        model: String,
        config: ModelConfig
    ): String {
        // An unknown duration uses the same template as in buildDurationText; the two methods
        // differ only in their short and long resources.
        val messageResId = when (config.duration) {
            ButtonDuration.DURATION_SHORT -> R.string.deviceMesh_tags_message_button_short
            ButtonDuration.DURATION_LONG -> R.string.deviceMesh_tags_message_button_long
            ButtonDuration.DURATION_UNKNOWN -> R.string.deviceMesh_tags_message_duration_unknown
        }
        return context.getString(
            messageResId,
            model,
            config.durationString,
            config.buttonName,
            config.ledName
        )
    }

    private fun buildDurationText(
        context: Context,
        model: String,
        config: ModelConfig
    ): String {
        val messageResId = when (config.duration) {
            ButtonDuration.DURATION_SHORT -> R.string.deviceMesh_tags_duration_text_modelname_short
            ButtonDuration.DURATION_LONG -> R.string.deviceMesh_tags_duration_text_modelname_long
            ButtonDuration.DURATION_UNKNOWN -> R.string.deviceMesh_tags_message_duration_unknown
        }
        return context.getString(
            messageResId,
            model,
            config.durationString,
            config.buttonName,
            config.ledName
        )
    }

    /**
     * Checks if a FRITZ!Box device in the home network has the same name
     * as the given FRITZ!Box.
     */
    private fun isSameNameAsTelbeVia(telbeVia: TelbeVia?, homeNetworkDevice: HomeNetworkDevice): Boolean {
        // Only FRITZ!Box devices can match; any other model returns false without comparing names.
        return homeNetworkDevice.deviceModel.let {
            if (it.startsWith("FRITZ!Box")) {
                telbeVia?.name == homeNetworkDevice.deviceName
            } else {
                false
            }
        }
    }

    /**
     * Checks if a mesh master in the list has the MAC address of the given FRITZ!Box.
     */
    private fun hasMasterMatch(telbeVia: TelbeVia?, meshMasters: List<HomeNetworkDevice>): Boolean {

        meshMasters.forEach {
            // Normalising both MAC addresses lets addresses written in different formats compare
            // equal.
            val telbeViaMAC = telbeVia?.macAddress?.let { mac -> MacAddressUtils.normalizeMacAddress(mac) }
            val deviceHomenetworkMAC = MacAddressUtils.normalizeMacAddress(it.macAddress)
            // A match also needs the MASTER role, and the first such device ends the search.
            if (telbeViaMAC == deviceHomenetworkMAC && it.meshRole == MeshRole.MASTER) {
                return true
            }
        }
        return false
    }
}
