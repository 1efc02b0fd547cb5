package de.zalriza.android.one.login

import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * A cache for [LoginManager] instances to avoid re-instantiating them multiple times.
 */
object LoginManagerCache {
	private val loginManagers: MutableMap<String, LoginManager> = LinkedHashMap()

	/**
	 * Returns a [LoginManager] instance for the given tag. If no instance is available this method creates a new one.
	 */
	fun getOrCreateManager(context: Context, tag: String): LoginManager {
		// The first context seen for a tag wins. Later calls return the same instance whatever
		// context they pass.
		val current = loginManagers[tag]
		if (current != null) {
			return current
		}

		// The context must be a FragmentActivity, otherwise this cast throws ClassCastException.
		val created = LoginManager((context as FragmentActivity))
		loginManagers[tag] = created
		return created
	}
}
