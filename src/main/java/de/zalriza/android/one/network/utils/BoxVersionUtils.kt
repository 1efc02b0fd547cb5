/*
 * Converts between box version strings and BoxVersion, where a leading R marks the release form
 * that formatBoxVersion writes back.
 */
package de.zalriza.android.one.network.utils

import de.zalriza.efa.api.models.boxconfig.BoxVersion

fun String.parseBoxVersion(): BoxVersion? {
    if (this.startsWith('R')) {
        val strings = this@parseBoxVersion.substring(1).split('-')
        // For "R7.1-beta" this parses "7.1" with suffix "beta"; if that yields null, the whole
        // string is parsed as is.
        return BoxVersion.parse(strings[0], if (strings.size > 1) strings[1] else "") ?: BoxVersion.parse(this@parseBoxVersion, "")
    }

    return BoxVersion.parse(this@parseBoxVersion, "")
}

fun BoxVersion.formatBoxVersion(): String {
    return if (isRelease) "R$this" else "$this"
}
