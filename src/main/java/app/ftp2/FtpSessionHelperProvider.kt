/*
 * Lets callers obtain a connected FtpSession2, or null, optionally for a given MAC.
 */
package app.ftp2

import android.content.Context

interface FtpSessionHelperProvider {
    fun connect(context: Context?): FtpSession2?
    fun connectWithMac(context: Context?, mac: String?): FtpSession2?
}
