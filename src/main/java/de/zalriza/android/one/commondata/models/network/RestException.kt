/*
 * Parcelable holder that returns its RestError entries through getErrors().
 */
package de.zalriza.android.one.commondata.models.network

import android.os.Parcelable

interface RestException : Parcelable {
    fun getErrors(): List<RestError>
}
