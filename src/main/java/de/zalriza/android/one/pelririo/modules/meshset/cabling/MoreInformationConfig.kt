package de.zalriza.android.one.pelririo.modules.meshset.cabling

/**
 * Private at top level, so only code in this file can use it.
 */
private data class MoreInformationConfig(
    val telbeViaModelName: String,
    val repeaterModelName: String,
    val hasMultipleLanPorts: Boolean,
)
