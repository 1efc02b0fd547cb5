package events

import android.net.Uri

/**
 * Asks for the user interface of a device of the home network ([url]) to be opened;
 * [isAvmDevice] tells whether the device is one of the box maker's.
 */
data class OpenServiceUrlEvent(val url: Uri, val isAvmDevice: Boolean)
