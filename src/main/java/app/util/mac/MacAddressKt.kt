/*
 * Strips colons from a MAC string and upper-cases it, so "ab:cd" becomes "ABCD".
 */
package app.util.mac

import java.util.Locale

fun String.normalizeMacAddress(): String = this.replace(":", "").uppercase(Locale.US)
