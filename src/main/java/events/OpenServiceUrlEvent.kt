package events

import android.net.Uri

/**
 * Asks for the user interface of a device of the home network ([url]) to be opened (also named
 * OpenUrlInBrowserEvent by its subscriber and OpenWebUrlEvent by `app.extensions.openWebUrl`);
 * [isDirect]: the device is one of the box maker's, its page opens in the default browser at once,
 * else the user picks the browser.
 */
data class OpenServiceUrlEvent(val url: Uri, val isDirect: Boolean)
