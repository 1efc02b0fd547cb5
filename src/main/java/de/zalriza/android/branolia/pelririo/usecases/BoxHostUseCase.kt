/*
 * Declares a single call that returns the box host name, or null.
 */
package de.zalriza.android.branolia.pelririo.usecases

import de.zalriza.android.branolia.core.domain.ParameterizedComponent

internal interface BoxHostUseCase: ParameterizedComponent {
    fun getBoxHost(): String?
}
