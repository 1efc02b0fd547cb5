/*
 * Fiber technologies; unlike FiberLineType, this enum also lists XGSPON.
 */
package app.tariff

enum class FiberTechnology {
  AON, GPON, XGSPON, UNKNOWN
}
