package browser

import androidx.fragment.app.Fragment
import app.extensions.openWebUrl
import events.OpenServiceUrlEvent

/**
 * Opens the user interface of the device that [event] names in the browser
 * ([openWebUrl]: a chooser unless the event opens it directly; a dialog when no browser is there).
 */
fun openUrlInBrowser(fragment: Fragment, event: OpenServiceUrlEvent) = fragment.openWebUrl(event)
