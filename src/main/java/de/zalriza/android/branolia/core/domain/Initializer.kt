package de.zalriza.android.branolia.core.domain

import android.content.Context

/**
 * Initializer provides a method for initialization.
 */
interface Initializer {
	/**
	 * Initializes using the given context.
	 */
	fun initialize(context: Context)
}
