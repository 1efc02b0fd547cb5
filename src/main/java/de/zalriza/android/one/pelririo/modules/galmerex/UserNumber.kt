/*
 * Pairs an entered number with its validity flag, empty and invalid by default.
 */
package de.zalriza.android.one.pelririo.modules.galmerex

internal data class UserNumber(val isValid: Boolean = false, val value: String = "")
