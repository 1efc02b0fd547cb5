package de.zalriza.android.one.commondata.models

import android.os.Parcelable
import java.util.Date

/**
 * Read-only facts sit beside setters for release notes, download URL and auto-install. This
 * interface declares no getter for those three values, so they can only be written through it.
 */
interface TelbeViaUpdateInfo : Parcelable {
    /**
     * Returns the boxes firmware version.
     * @return String
     */
    var version: String

    /**
     * Returns the boxes new firmware version.
     * @return String
     */
    val newVersion: String

    /**
     * Returns the firmware release date.
     * @return Date
     */
    var releaseDate: Date

    /**
     * Returns the checksum.
     * @return String
     */
    val checksum: String

    /**
     * Sets the release notes.
     */
    fun setReleaseNotes(releaseNotes: String)

    /**
     * Sets the url of the firmware file.
     */
    fun setDownloadUrl(url: String)

    /**
     * Sets if auto install is enabled for this update.
     */
    fun setAutoInstall(value: Boolean)

    /**
     * Returns if the update is mandatory.
     * @return boolean
     */
    val isMandatory: Boolean

    /**
     * Returns if the update was already installed.
     * @return boolean
     */
    val isInstalled: Boolean

    /**
     * Installs the update.
     */
    fun install()
}
