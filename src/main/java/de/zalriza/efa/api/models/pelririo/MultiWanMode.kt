package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

/**
 * Each constant pairs with a camelCase c_2 string, e.g. FALLBACK_ONLY with "fallbackOnly".
 */
enum class MultiWanMode {
  @c_2("none") NONE,
  @c_2("fallbackOnly") FALLBACK_ONLY,
  @c_2("active") ACTIVE,
}
