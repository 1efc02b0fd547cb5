package app.mesh.config

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * A group of resources that provide localized text and an icon for
 * a specific mesh repeater uplink type.
 * @property text the text used as title for uplink choices
 * @property description the text used as description for uplink choices
 * @property icon the uplink choices icon
 */
data class MeshRepeaterUplinkResources(
    @StringRes val text: Int,
    @StringRes val description: Int,
    @DrawableRes val icon: Int,
)
