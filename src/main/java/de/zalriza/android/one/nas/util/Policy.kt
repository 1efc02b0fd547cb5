/*
 * Base for network policies, each of which answers three permission questions; toString prints the
 * label with yes or no for each answer.
 */
package de.zalriza.android.one.nas.util

abstract class Policy {

	val networkMonitor = NetworkMonitor.getInstance()
	protected var label :String = "Policy"

	abstract fun isMinimizeAllowed(): Boolean

	abstract fun isBackgroundAllowed(): Boolean

	abstract fun isForegroundAllowed(): Boolean

	override fun toString(): String {
		return "$label: minimize:${(if (isMinimizeAllowed()) "yes" else "no")}, bg:${if (isBackgroundAllowed()) "yes" else "no"}, fg:${if (isForegroundAllowed()) "yes" else "no"}"
	}
}
