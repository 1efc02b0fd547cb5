package de.zalriza.android.one.commondata.models.telephony

import android.os.Parcelable

interface PhoneNumber
        : Parcelable {
    val name: String
    val number: String
    val label: String

    /**
     * Sets whether the number is verified.
     */
    fun setVerified(isVerified: Boolean)

    /** Whether the box's push messages about this number are wanted (the verified flag). */
    fun isNotify(): Boolean

    // isPrimary can be read and written, while verification can only be set here.
    var isPrimary: Boolean

    val isMobile: Boolean
}
