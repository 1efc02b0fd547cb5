/*
 * Parcelable storage state: mutable availability and mount flags, and a read-only Int capacity.
 */
package de.zalriza.android.one.commondata.models.nas

import android.os.Parcelable

interface StorageInfo : Parcelable {
    var isAvailable:Boolean
    val totalCapacity:Int
    var isMounted: Boolean
}
