package de.zalriza.android.one.pelririo.modules.meshset.cabling

/**
 * What the connection type screen's information sheet names: the two devices and whether the box
 * has more than one LAN port.
 */
internal data class MoreInformationConfig(
    val telbeViaModelName: String,
    val repeaterModelName: String,
    val hasMultipleLanPorts: Boolean,
)
