/*
 * Contract reporting whether TelbeVia is unavailable, as a ParameterizedComponent.
 */
package app.telbevia

import de.zalriza.android.branolia.core.domain.ParameterizedComponent

interface TelbeViaAvailability : ParameterizedComponent {
    val isUnavailable: Boolean
}
