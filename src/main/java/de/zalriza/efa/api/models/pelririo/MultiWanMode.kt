package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

/**
 * Each constant pairs with a camelCase SerializedName string, e.g. FALLBACK_ONLY with "fallbackOnly".
 */
enum class MultiWanMode {
  @SerializedName("none") NONE,
  @SerializedName("fallbackOnly") FALLBACK_ONLY,
  @SerializedName("active") ACTIVE,
}
