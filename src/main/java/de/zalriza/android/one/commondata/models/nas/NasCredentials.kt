/*
 * Parcelable NAS login: mutable user and password, plus a settable share name.
 */
package de.zalriza.android.one.commondata.models.nas

import android.os.Parcelable

interface NasCredentials : Parcelable {
    var user: String
    var password: String

    fun setShareName(shareName: String)
}
