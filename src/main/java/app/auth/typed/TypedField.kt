/*
 * Contract for types that expose a NewDeviceEntry connection type.
 */
package app.auth.typed

import app.timeline.entry.NewDeviceEntry

interface TypedField {
    val type: NewDeviceEntry.ConnectionType
}
