/*
 * Parcelable upload record: file name, Date timestamp and a list of file paths.
 */
package de.zalriza.android.one.commondata.models.nas

import android.os.Parcelable
import java.util.Date

interface NasUploadEvent : Parcelable {
    val fileName: String
    val timestamp: Date
    val filePaths: List<String>
}
