/*
 * Lowercases a string with the root locale and then uppercases its first character; an empty
 * string is returned unchanged.
 */
package analytics

import java.util.Locale

internal fun String.capitalizeFirst(): String = this.normalizeCapitalization()

private fun String.normalizeCapitalization() =
    if (this.isEmpty()) this
    else this.lowercase(Locale.ROOT).replaceFirstChar { it.uppercase(Locale.ROOT) }
