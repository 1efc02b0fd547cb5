package de.zalriza.android.one.commondata.models

import android.os.Parcelable

interface BoxReachedTime : Parcelable {
    /**
     * A plain Long; this interface fixes no unit or epoch.
     */
    val reachedTime: Long
        /**
         * Get the time when the box was reached the last time.
         */
        get
}
