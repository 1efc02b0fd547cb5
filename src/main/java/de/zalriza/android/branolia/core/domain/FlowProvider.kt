/*
 * Exposes a read-only Flow of T on a ParameterizedComponent.
 */
package de.zalriza.android.branolia.core.domain

import kotlinx.coroutines.flow.Flow

interface FlowProvider<T> : ParameterizedComponent {

	val flow: Flow<T>
}
