/*
 * Empty serializable singleton whose serialized form carries only its type.
 */
package de.zalriza.android.one.homenetwork.ui

import kotlinx.serialization.Serializable

@Serializable
object HomeNetwork
