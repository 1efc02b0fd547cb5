/*
 * Fiber line types that a subscription reports through its connectionType property.
 */
package app.tariff

enum class FiberLineType {
    GPON, AON, UNKNOWN
}
