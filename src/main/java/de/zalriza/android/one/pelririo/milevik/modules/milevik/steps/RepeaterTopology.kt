/*
 * Enumerates four repeater topologies, chain and star, each with a two and a three set variant.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

internal enum class RepeaterTopology {
    CHAIN_TWO_SET,
    CHAIN_THREE_SET,
    STAR_TWO_SET,
    STAR_THREE_SET
}
