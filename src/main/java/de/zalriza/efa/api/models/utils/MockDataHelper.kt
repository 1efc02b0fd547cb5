/*
 * Declares a singleton object, visible only within its module, that has no members.
 */
package de.zalriza.efa.api.models.utils

internal object MockDataHelper {
}
