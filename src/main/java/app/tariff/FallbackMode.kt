/*
 * Modes a product's fallbackMode property can take, from NONE to ACTIVE.
 */
package app.tariff

enum class FallbackMode {
  NONE, FALLBACK_ONLY, ACTIVE
}
