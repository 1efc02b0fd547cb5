/*
 * Declares a one-method contract whose implementations supply a key as a string.
 */
package de.zalriza.android.branolia.core.domain.utils

interface KeyProvider {
    fun getKey(): String
}
