package de.zalriza.android.branolia.homescreen.domain.usecases

import android.content.Context
import androidx.fragment.app.FragmentActivity
import de.zalriza.android.branolia.core.domain.Initializer

/**
 * Implementation of [LoginUseCase] using [Initializer]
 *
 * @constructor Creates the implementation
 * @param loginManager Manager to actually perform login
 */
class LoginUseCaseImpl(
    private val loginManager: Initializer,
) : LoginUseCase {

    /**
     * Invoke [loginManager] if [context] is a [FragmentActivity]
     */
    override fun login(context: Context) {
        // Any other Context is ignored silently, so a caller passing an application context gets
        // neither a login nor an error.
        if (context is FragmentActivity) {
            loginManager.initialize(context)
        }
    }
}
