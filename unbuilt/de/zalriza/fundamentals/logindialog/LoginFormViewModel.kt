/*
 * Holds the login form's state as LiveData for data binding, checks the input when login is
 * clicked and reacts to login errors. onClickLogin posts an InputError and triggers loginEvent
 * only when the required fields are non-empty. onLoginStarted and onError bracket an attempt by
 * switching isBusy on and off. A BruteForceProtection error locks the form and counts down ten
 * seconds on a main-thread coroutine. The companion's binding adapter turns the posted InputError
 * into a message on each bound TextInputLayout.
 */
package de.zalriza.fundamentals.logindialog

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.databinding.BindingAdapter
import android.support.design.widget.TextInputLayout
import android.view.View
import de.zalriza.fundamentals.R
import de.zalriza.fundamentals.architecture.LiveEvent
import de.zalriza.fundamentals.boxsearch.api.enums.LoginError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max

// TODO: We do not maintain the state of the view model over rotations etc.
class LoginFormViewModel : ViewModel() {

    enum class InputError {
        INPUT_EMPTY,
        INPUT_INCORRECT,
        INPUT_NO_PERMISSION,
        NONE
    }

    /**
     * Carries no payload; only onClickLogin triggers it, and only after the checks pass.
     */
    val loginEvent = LiveEvent<Nothing>()
    val infoText : MutableLiveData<String> = MutableLiveData()
    val isBusy: MutableLiveData<Boolean> = MutableLiveData()
    val password : MutableLiveData<String> = MutableLiveData()
    val userName : MutableLiveData<String> = MutableLiveData()
    val isLocked: MutableLiveData<Boolean> = MutableLiveData()
    val isUserNameVisible: MutableLiveData<Boolean> = MutableLiveData()
    /**
     * Remaining whole seconds of the lock window, from 10 down to 0.
     */
    val bruteForceCountdown: MutableLiveData<Int> = MutableLiveData()
    /**
     * Left unset by init, so the binding adapter first sees null and clears the layout's error.
     */
    val inputError: MutableLiveData<InputError> = MutableLiveData()

    private val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Defaults give the bindings non-null values before any user input.
     */
    init {
        infoText.value = ""
        isBusy.value = false
        password.value = ""
        userName.value = ""
        isLocked.value = false
        isUserNameVisible.value = false
        bruteForceCountdown.value = 0
    }

    /**
     * Locks the form and publishes the remaining seconds of the 10 second
     * brute force protection delay until it has elapsed.
     */
    private fun startBruteForceProtectionCountdown() {
        val startTime = System.currentTimeMillis()
        // Locks the form before the coroutine starts, so it stays locked while the countdown runs.
        isLocked.postValue(true)
        scope.launch {
            var count = 1L
            while (count > 0) {
                // Remaining milliseconds of the 10 s window, clamped at 0, rounded up to whole
                // seconds. For example, 3400 ms elapsed gives (6600+999)/1000 = 7. Count reaches 0
                // only once the window has fully elapsed, which ends the loop.
                count = (max(0L, 10000 - (System.currentTimeMillis() - startTime)) + 999)/1000
                // Posting after the delay updates the countdown about every 50 ms, and the last
                // value posted is 0, just before the unlock.
                delay(50)
                bruteForceCountdown.postValue(count.toInt())
            }
            isLocked.postValue(false)
        }
    }

    internal fun onError(error: LoginError) {
        // Busy is cleared for every error, including the brute force case that then locks the
        // form.
        isBusy.postValue(false)
        when (error) {
            LoginError.IncorrectInput -> {
                inputError.postValue(InputError.INPUT_INCORRECT)
            }
            LoginError.BruteForceProtection -> {
                startBruteForceProtectionCountdown()
            }
            LoginError.NoPermission -> {
                inputError.postValue(InputError.INPUT_NO_PERMISSION)
            }
        }
    }

    fun onLoginStarted() {
        isBusy.postValue(true)
    }

    fun onClickLogin(view: View) {
        val isUserNameEnabled = isUserNameVisible.value ?: false
        // The user name is only required while its field is visible; returning early skips the
        // password check.
        if (isUserNameEnabled && userName.value.isNullOrEmpty()) {
            inputError.postValue(InputError.INPUT_EMPTY)
            return
        }

        if (password.value.isNullOrEmpty()) {
            inputError.postValue(InputError.INPUT_EMPTY)
        } else {
            inputError.postValue(InputError.NONE)
            loginEvent.trigger()
        }
    }

    fun getBfpString(context: Context) :String {
        // The "10" matches the 10000 ms window used by the countdown.
        return context.getString(R.string.box_login_error_dialog_text_brute_force_protection, "10")
    }

    companion object {

        /**
         * TODO: How to bind in java code?
         */
        @JvmStatic
        @BindingAdapter(value=["inputError"])
        fun bindInputError(layout: TextInputLayout, inputError: MutableLiveData<InputError>?) =
            showInputError(layout, inputError)

        private fun showInputError(layout: TextInputLayout, inputError: MutableLiveData<InputError>?) {
            val error = inputError?.value

            // With null, no branch of the when below matches, so the layout is simply left without
            // an error.
            if (error == null) {
                layout.error = null
            }

            when (error) {
                InputError.INPUT_EMPTY -> {
                    val editText = layout.editText!!
                    // The same error value reaches every bound layout, so only a layout whose own
                    // field is empty shows the message, and the others drop theirs. For example,
                    // with a user name filled and the password empty, only the password layout
                    // shows it.
                    if (editText.text.isEmpty()) {
                        // Display error
                        val s = layout.context.getString(R.string.box_login_error_input_empty)
                        layout.error = s
                    } else {
                        layout.isErrorEnabled = false
                    }
                }
                InputError.INPUT_INCORRECT -> {
                    layout.error = layout.context.getString(R.string.box_login_error_input_incorrect)
                }
                InputError.NONE -> {
                    layout.isErrorEnabled = false
                }
                InputError.INPUT_NO_PERMISSION -> {
                    // Only the user name layout shows this message, and other layouts keep their
                    // current error state.
                    if (layout.id == R.id.user_input_layout) {
                        layout.error = layout.context.getString(R.string.box_login_error_input_no_permission)
                    }
                }
            }
        }
    }
}
