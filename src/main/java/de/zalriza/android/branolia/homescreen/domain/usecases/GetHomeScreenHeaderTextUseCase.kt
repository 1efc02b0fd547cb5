/*
 * Declares a use case that exposes the home screen header label as a flow of possibly null
 * strings.
 */
package de.zalriza.android.branolia.homescreen.domain.usecases

import de.zalriza.android.branolia.core.domain.ParameterizedComponent
import kotlinx.coroutines.flow.Flow

interface GetHomeScreenHeaderTextUseCase : ParameterizedComponent {
    fun observeLabel(): Flow<String?>
}
