/*
 * Lets an entry expose chosen fields as bound, zero-argument property references.
 */
package app.timeline.entry

import kotlin.reflect.KProperty0

interface PropertyHolder {
    val properties: List<KProperty0<*>>
}
