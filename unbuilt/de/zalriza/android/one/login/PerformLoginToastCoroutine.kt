/*
 * Shows the long toast for string G7, with requireActivity() as its context.
 */
package de.zalriza.android.one.login

import android.widget.Toast
import xe.StringIds

@Suppress("UNUSED_PARAMETER")
private suspend fun LoginManager.performLoginToastCoroutine() {
    Toast.makeText(requireActivity(), StringIds.G7, Toast.LENGTH_LONG).show()
}
