package shop.ui

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * This is a pure routing object.
 */
@Serializable
@SerialName("de.zalriza.android.branolia.shop.ui.Shop")
internal object Shop
