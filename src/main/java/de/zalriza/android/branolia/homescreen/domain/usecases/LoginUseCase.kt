package de.zalriza.android.branolia.homescreen.domain.usecases

import android.content.Context
import de.zalriza.android.branolia.core.domain.ParameterizedComponent

/**
 * Use case for triggering the login flow
 */
interface LoginUseCase : ParameterizedComponent {

    /**
     * Initiate the login flow
     *
     * @param context The calling context, the use case can decide if it can work with this
     * (e.g. because a [FragmentActivity] is required)
     */
    fun login(context: Context)
}
