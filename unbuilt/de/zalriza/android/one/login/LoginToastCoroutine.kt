/*
 * Shows the long toast for string H7 over requireActivity().
 */
package de.zalriza.android.one.login

import android.widget.Toast
import xe.StringIds

@Suppress("UNUSED_PARAMETER")
private suspend fun LoginManager.loginToastCoroutine() {
    Toast.makeText(requireActivity(), StringIds.H7, Toast.LENGTH_LONG).show()
}
