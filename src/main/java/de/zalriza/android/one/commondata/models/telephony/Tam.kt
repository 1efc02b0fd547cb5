/*
 * Contract for a Parcelable answering-machine entry, which TamDao keys by MAC address and index.
 * isValidTamIndex tests sequence, so 0 and 20 pass while -1 and 21 fail.
 */
package de.zalriza.android.one.commondata.models.telephony

import android.os.Parcelable

/**
 * A telephone answering machine (TAM).
 */
interface Tam
        : Parcelable {

    val sequence: Long

    val index: Int

    val name: String

    fun setActive(isActive: Boolean)

    val isRecording: Boolean
    val isEnabled: Boolean
    fun getMacAddress(): String

    /**
     * Whether [sequence] lies within [0 ... 21).
     */
    val isValidTamIndex: Boolean
        get() = sequence in 0L until 21L

    companion object
}
