package de.zalriza.android.one.commondata.models

import android.os.Parcelable

/**
 * Interface to define a message object from the cloud service.
 */
interface CloudMessage : Parcelable {
    /**
     * The code may be null, but text is always a non-null String.
     */
    val code: Int?
    val text: String
}
