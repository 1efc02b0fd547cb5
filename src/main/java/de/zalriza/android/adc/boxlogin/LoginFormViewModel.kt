/*
 * Holds the state of a box login form and the rules that decide what it shows. updateBoxInfo
 * (directly, or through onLoginTypeUpdated) sorts the box's users into userList, chooses between
 * username and password-only login and preselects a user through selectUser, which fills
 * usernameText and passwordText. The click handlers check those fields and post an errorState or
 * raise an event for the screen to act on. handleLoginError maps a failed login to an error state
 * or to a countdown on isBruteForceActive and countdownSeconds. The companion functions write
 * field errors onto TextInputLayout views and load model-specific strings. Most updates use
 * postValue, so a read of .value right after a post still sees the old value.
 */
package de.zalriza.android.adc.boxlogin

import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.livedata.SingleLiveEvent
import app.logging.AppLogger
import app.login.result.AuthenticationType
import app.login.result.LoginState
import app.product.ProductStringHelper
import app.product.type.ProductType
import app.util.PreferencesHelper
import com.google.android.material.textfield.TextInputLayout
import de.zalriza.android.adc.boxutils.models.BoxInfo
import de.zalriza.android.adc.boxutils.models.UserData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * isPelriRio is only stored and exposed; no logic in this class reads it. boxInfo can be replaced
 * later through updateBoxInfo.
 */
open class LoginFormViewModel(
    val isPelriRio: Boolean = false,
    boxInfo: BoxInfo
) : ViewModel() {
    /**
     * The scope runs on the main thread and is separate from viewModelScope, so clearing the
     * ViewModel does not cancel a running countdown.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    // Data Information
    var boxInfo: BoxInfo = boxInfo
        private set
    val submitEvent = SingleLiveEvent<Unit>()
    val loginEvent = SingleLiveEvent<Unit>()
    val cancelEvent = SingleLiveEvent<Unit>()
    val helpEvent = SingleLiveEvent<Unit>()
    val autoFillUser = SingleLiveEvent<UserData>()
    val invalidInputEvent = SingleLiveEvent<Unit>()

    // List Information
    val emptyUserListVisible = MutableLiveData(false)
    val useUserNameLogin = MutableLiveData(false)
    /**
     * Both sources copy their latest value straight into the mediator, so whichever of
     * emptyUserListVisible or useUserNameLogin changed last decides the value. The sources are
     * only observed while the mediator itself has an active observer.
     */
    val isLoginWithUsername = MediatorLiveData<Boolean>().apply {
        addSource(emptyUserListVisible) { forwardFormValidity(this, it) }
        addSource(useUserNameLogin) { forwardDefaultPasswordFlag(this, it) }
    }

    val usernameText = MutableLiveData("")
    val passwordText = MutableLiveData("")

    // Box Information
    val boxModelName = MutableLiveData(boxInfo.modelName)

    // Data Information
    val wlanNameText = MutableLiveData("")
    val hintText = MutableLiveData("")
    val isFritzUserVisible = MutableLiveData(false)
    val isLoading = MutableLiveData(false)
    val isBruteForceActive = MutableLiveData(false)
    val countdownSeconds = MutableLiveData(0)
    val errorState = MutableLiveData<InputError>()
    /**
     * This is a plain list, not LiveData, and it is kept sorted by updateUserList. Indices passed
     * to selectUser and returned by findPreferredUserIndex refer to this sorted order.
     */
    val userList = mutableListOf<UserData>()
    val isFritzUserSelected = MutableLiveData<Boolean>()
    val selectedUser = MutableLiveData<UserData>()
    val errorMessageResId = MutableLiveData<Int?>(null)
    val isPasswordEnabled = MutableLiveData(false)
    val passwordErrorResId = MutableLiveData<Int?>(null)
    val isPasswordInputVisible = MutableLiveData(false)
    val isPasswordRequired = MutableLiveData(false)
    val isPasswordWeak = MutableLiveData(false)
    val isUserListVisible = MutableLiveData<Boolean?>(null)
    val isLoginTypeEnabled = MutableLiveData(false)
    val isUsernameValid = MutableLiveData(false)
    val incorrectInputError = MutableLiveData(false)

    val selectedUserLabel: String
        get() = if (isFritzUserSelected.value == true) "FRITZ! User" else "Custom User"

    enum class InputError {
        INPUT_EMPTY,
        INPUT_INCORRECT,
        INPUT_NO_PERMISSION,
        INPUT_PASSWORD_WEAK,
        NONE,
    }

    class Factory(
        private val isPelriRio: Boolean = false,
        private val boxInfo: BoxInfo
    ) : ViewModelProvider.Factory {
        /**
         * The requested modelClass is ignored; every request returns a LoginFormViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return LoginFormViewModel(isPelriRio, boxInfo) as T
        }
    }

    private fun clearInputs() {
        usernameText.postValue("")
        passwordText.postValue("")
        isFritzUserSelected.postValue(false)
    }

    /**
     * Sets isBruteForceActive, then counts countdownSeconds down to 0 over ten seconds of
     * wall-clock time, then clears the flag. Each call launches its own loop, so two Locked errors
     * in a row run two countdowns that post into the same LiveData.
     */
    private fun startBruteForceProtectionCountdown() {
        val bruteForceProtectionTimeout = 10_000

        val start = System.currentTimeMillis()

        isBruteForceActive.postValue(true)

        scope.launch {
            var seconds: Long = 1

            while (seconds > 0) {
                val delta = System.currentTimeMillis() - start
                val remaining = max(0, bruteForceProtectionTimeout - delta)

                // Whole seconds rounded up. At delta 2 500 ms, remaining is 7 500 and the value is
                // 8, so the first value posted is 10. The loop ends after posting 0, once the
                // whole timeout has elapsed.
                seconds = (remaining + 999) / 1000
                // The value is posted after the 50 ms pause, so the displayed seconds can lag by
                // up to one tick. The loop therefore checks elapsed time about twenty times a
                // second.
                delay(50)

                countdownSeconds.postValue(seconds.toInt())
            }

            isBruteForceActive.postValue(false)
        }
    }

    /**
     * Replaces the contents of target in place, so holders of the list see the new entries. The
     * order is by userName, and an empty input leaves target empty.
     */
    private fun updateUserList(target: MutableList<UserData>, userList: List<UserData>) {
        target.clear()

        if (userList.isNotEmpty()) {
            target.addAll(userList.sortedWith { a, b -> compareValues(a.userName, b.userName) })
        }
    }

    /**
     * Returns true only for username-and-password login with at least two users. A single user or
     * a null boxInfo returns false.
     */
    private fun isUserSelectionNeeded(boxInfo: BoxInfo?): Boolean {
        if (boxInfo == null) {
            return false
        }

        val isUserAndPassword = boxInfo.loginType == AuthenticationType.USER_NAME_AND_PASSWORD
        val hasMultipleUsers = boxInfo.userList.size > 1

        if (isUserAndPassword && hasMultipleUsers) {
            return true
        }

        return false
    }

    /**
     * Both forwarders set the mediator's value directly, so they must run on the main thread. That
     * is where LiveData delivers source changes.
     */
    private fun forwardFormValidity(target: MediatorLiveData<Boolean>, value: Boolean?) {
        target.value = value
    }

    private fun forwardDefaultPasswordFlag(target: MediatorLiveData<Boolean>, value: Boolean?) {
        target.value = value
    }

    /**
     * Get the localized string for password login title
     */
    fun getLoginTypeTitle(context: Context, isLoginWithUsername: Boolean): String {
        // The product type comes from boxInfo.modelName, while the array lookup below uses
        // boxModelName. boxModelName keeps the constructor's value, because updateBoxInfo does not
        // change it.
        val productType = ProductType.fromModelName(boxInfo.modelName)
        val isPasswordAuthenticationByDefault = productType == ProductType.UNKNOWN || productType == ProductType.POWERLINE

        return if (isLoginWithUsername || isPasswordAuthenticationByDefault) {
            context.getString(R.string.username_login_title)
        } else {
            getModelStringArrayItem(context, R.array.password_login_title, boxModelName.value!!)
        }
    }

    /**
     * Example with three users: position 1 selects the second user, while positions 5 or -2 fall
     * back to the first. Only -1 clears the form.
     */
    fun selectUser(position: Int) {
        // Clear the inputs and return if the custom user (-1) is selected
        if (position == -1) {
            clearInputs()
            return
        }

        // Return if there is no list
        if (userList.isEmpty()) {
            return
        }

        // Default to first entry; clamp to valid bounds
        val index = when {
            position < 0 || position >= userList.size -> 0
            else -> position
        }

        val selectedUser = userList[index]


        usernameText.postValue(selectedUser.userName)

        // Only fill in the stored password if nothing has been typed yet
        val selectedPassword = selectedUser.password
        // Because clearInputs and earlier calls use postValue, this may still hold a password that
        // is about to be cleared. In that case the stored password is not filled in.
        val fallbackPassword = passwordText.value

        if (!selectedPassword.isNullOrEmpty() && fallbackPassword.isNullOrEmpty()) {
            passwordText.postValue(selectedPassword)
        }

        isFritzUserSelected.postValue(selectedUser.isFritzUser)
        this.selectedUser.postValue(selectedUser)
    }

    /**
     * Get the localized default hint for user and password login
     */
    fun getPasswordLoginHint(context: Context, isUserPasswordLogin: Boolean): String {
        return if (isUserPasswordLogin) {
            getModelStringArrayItem(context, R.array.user_password_login_hint, boxModelName.value!!)
        } else {
            context.getString(R.string.password_login_hint)
        }
    }

    /**
     * Get the current localized error message
     */
    fun getErrorMessage(context: Context): String? {
        return errorMessageResId.value?.let { context.getString(it) }
    }

    /**
     * Only autofills when there is exactly one user and both its name and password are non-blank.
     * Every other case goes to invalidInputEvent instead.
     */
    fun autoFillSingleUser() {
        if (userList.size != 1) {
            invalidInputEvent.clear()
            return
        }
        val user = userList[0]

        if (user.userName.isBlank() || user.password.isNullOrBlank()) {
            invalidInputEvent.clear()
            return
        }

        autoFillUser.value = user
    }

    fun setPasswordRequired(value: Boolean) {
        isPasswordRequired.value = value
    }

    /**
     * The order matters. The list is rebuilt first because both the preselection and the
     * visibility flags read the new users.
     */
    fun updateBoxInfo(boxInfo: BoxInfo) {
        this.boxInfo = boxInfo

        val loginType = boxInfo.loginType
        val users = boxInfo.userList

        updateUserList(userList, users)

        val useUserName = shouldUseUserNameLogin(loginType, users)
        useUserNameLogin.postValue(useUserName)

        isUserListVisible.postValue(isUserSelectionNeeded(boxInfo))

        // emptyUserListVisible is left unchanged when username login is used, so it may keep an
        // earlier true value.
        if (!useUserName) {
            val showEmptyForm = loginType == AuthenticationType.USER_NAME_AND_PASSWORD
                    && users.isEmpty()
            emptyUserListVisible.postValue(showEmptyForm)
        }

        // For an empty user list findPreferredUserIndex returns -1, and selectUser then clears the
        // inputs.
        if (loginType == AuthenticationType.USER_NAME_AND_PASSWORD) {
            val preferredIndex = findPreferredUserIndex(userList)
            selectUser(preferredIndex)
        }
    }

    /**
     * Get whether to show the login option (user and password vs only password)
     */
    fun shouldShowLoginTypeOption(
        isPostLoginViewVisible: Boolean?,
        boxInfo: BoxInfo?,
        alwaysShowLoginTypeOption: Boolean?
    ): Boolean {
        if (isPostLoginViewVisible == true) return false

        // A non-null alwaysShowLoginTypeOption overrides the user-count rule, but a visible
        // post-login view hides the option in every case.
        return alwaysShowLoginTypeOption ?: isUserSelectionNeeded(boxInfo)
    }

    /**
     * Get whether the fritzUser drop down should be shown
     */
    fun isFritzUserDropDownShown(isFritzUser: Boolean, isDropDownVisible: Boolean): Boolean {
        return isFritzUser && isDropDownVisible
    }

    fun onLoginTypeChanged(view: View) {
        // This is a toggle. If the mediator currently holds false, the switch goes to username
        // login; true or null switches away from it.
        val loginWithUsername = isLoginWithUsername.value == false
        val selectedIndex = if (loginWithUsername) {
            findPreferredUserIndex(userList)
        } else {
            // If no user has isFritzUser set, the index is -1 and selectUser clears the form.
            userList.indexOfFirst { it.isFritzUser }
        }

        selectUser(selectedIndex)

        val users = boxInfo.userList
        val showUserNameInput = loginWithUsername && users.isNotEmpty()
        useUserNameLogin.postValue(showUserNameInput)
        if (!showUserNameInput) {
            emptyUserListVisible.postValue(loginWithUsername && users.isEmpty())
        }
    }

    /**
     * Checks run in a fixed order: weak password, then a missing username in the empty-list form,
     * then a missing password. Only when all pass is NONE posted and submitEvent raised.
     */
    fun onLoginClicked(view: View) {
        if (isPasswordWeak.value == true) {
            errorState.postValue(InputError.INPUT_PASSWORD_WEAK)
            return
        }

        if (emptyUserListVisible.value == true && usernameText.value.isNullOrEmpty()) {
            errorState.postValue(InputError.INPUT_EMPTY)
            return
        }

        if (passwordText.value.isNullOrEmpty()) {
            errorState.postValue(InputError.INPUT_EMPTY)
            return
        }

        errorState.postValue(InputError.NONE)
        submitEvent.clear()
    }

    fun onHelpClicked(view: View) {
        helpEvent.clear()
    }

    fun onCancelClicked(view: View) {
        cancelEvent.clear()
    }

    /**
     * isLoading is always reset. Error types other than the three handled here only stop the
     * loading state.
     */
    fun handleLoginError(error: LoginState) {
        isLoading.postValue(false)
        when (error) {
            is LoginState.InvalidUserOrPassword -> {
                // The default-password flag is posted first so the error view can read it when
                // INPUT_INCORRECT arrives.
                incorrectInputError.postValue(error.boxHasDefaultPassword)
                errorState.postValue(InputError.INPUT_INCORRECT)
            }

            is LoginState.Locked -> {
                startBruteForceProtectionCountdown()
            }

            is LoginState.Timeout -> {
                errorState.postValue(InputError.INPUT_NO_PERMISSION)
            }

            else -> {
            }
        }
    }

    open fun onLoginFinished(success: Boolean) {
        isLoading.postValue(false)
    }

    /**
     * The current boxInfo object is changed in place rather than replaced. A null users list keeps
     * the existing users.
     */
    fun onLoginTypeUpdated(
        loginType: AuthenticationType,
        users: List<UserData>?,
        loginError: LoginState?
    ) {
        isLoading.postValue(false)
        boxInfo.apply { this.loginType = loginType }
        users?.run { boxInfo.userList = this }

        updateBoxInfo(boxInfo)

        // The error is handled after updateBoxInfo, so its error state follows the new user
        // selection.
        loginError?.run { handleLoginError(this) }
    }

    open fun onLoginStarted() {
        isLoading.postValue(true)
    }

    fun setIsPasswordInputVisible(value: Boolean) {
        isPasswordInputVisible.value = value
    }

    fun onAddUserClicked(view: View) {
        loginEvent.clear()
    }

    companion object {
        /**
         * Persists and returns the incremented count. A stored count of 0 returns 1.
         */
        private fun incrementLaunchCount(context: Context): Int {
            val preferencesHelper = PreferencesHelper

            val hintValue = preferencesHelper.getPasswordIncorrectCount(context)

            preferencesHelper.setPasswordIncorrectCount(context, hintValue + 1)

            return hintValue + 1
        }

        fun isInputErrorFor(view: View, error: InputError?): Boolean {
            // True only for the password field with an error other than INPUT_INCORRECT or NONE. A
            // null error also counts as true for that field.
            return view.id == R.id.password_input_layout && error != InputError.INPUT_INCORRECT && error != InputError.NONE
        }

        /**
         * Returns true for user and password login with known users, unless a FRITZ! user
         * was the last used user or is the only known user.
         */
        fun shouldUseUserNameLogin(loginType: AuthenticationType, users: List<UserData>): Boolean {
            // Any user flagged both isFritzUser and last used forces password-only login, even
            // when other users exist.
            if (loginType == AuthenticationType.USER_NAME_AND_PASSWORD && users.isNotEmpty()) {
                val singleFritzUserIsLastUsedUser = users.any { it.isFritzUser && it.isLastUsedUser == true }
                if (singleFritzUserIsLastUsedUser) return false
            }

            if (loginType == AuthenticationType.USER_NAME_AND_PASSWORD && users.size == 1 && users[0].isFritzUser) {
                return false
            }

            // Example: three users with none flagged gives true. A single user flagged isFritzUser
            // gives false.
            return loginType == AuthenticationType.USER_NAME_AND_PASSWORD && users.isNotEmpty()
        }

        /**
         * Finds the preferred user index: the last used user, else the first FRITZ! user,
         * else the first entry (-1 for an empty list).
         */
        fun findPreferredUserIndex(
            userList: List<UserData>
        ): Int {
            if (userList.isEmpty()) return -1

            val fritzUserIndex = userList.indexOfFirst { it.isFritzUser }
            val lastUsedUserIndex = userList.indexOfFirst { it.isLastUsedUser == true }

            val fritzUserOrFallbackIndex = when {
                fritzUserIndex > -1 -> fritzUserIndex
                else -> 0
            }

            // A last used user wins over isFritzUser. For [A, B(isFritzUser), C(last used)] the
            // result is 2; for [A, B(isFritzUser)] it is 1; for [A, B] it is 0.
            return when {
                lastUsedUserIndex > -1 -> lastUsedUserIndex
                else -> fritzUserOrFallbackIndex
            }
        }

        fun getModelStringArrayItem(
            context: Context,
            stringArrayId: Int,
            modelName: String,
            fallbackStringId: Int? = null,
        ): String {
            // Only IllegalArgumentException falls back to fallbackStringId, and without one it is
            // rethrown. A null result from selectByProductType fails on !! and is not caught here.
            return try {
                val stringArray = context.resources.getStringArray(stringArrayId)

                ProductStringHelper.selectByProductType(stringArray, modelName)!!
            } catch (exception: IllegalArgumentException) {
                if (fallbackStringId == null) {
                    throw exception
                }

                context.resources.getString(fallbackStringId)
            }
        }

        fun showHelpNotification(context: Context) {
            PreferencesHelper.setPasswordIncorrectCount(context)
        }

        fun validateEmptyInput(view: TextInputLayout) {
            val userInput = view.editText!!.text

            if (userInput.isEmpty()) {
                view.error = view.context.getString(R.string.error_input_empty)
            } else {
                view.isErrorEnabled = false
            }
        }

        fun showPasswordHint(
            view: TextInputLayout,
            isLoginWithUsername: LiveData<Boolean>?,
            boxHasDefaultPassword: LiveData<Boolean>?,
            modelName: LiveData<String>?
        ) {
            val locationString = when (view.id) {
                R.id.username_input_layout -> {
                    view.context.getString(R.string.error_input_incorrect)
                }
                R.id.password_input_layout -> {
                    // Each password hint increments the stored count, so the hint shown depends on
                    // how often this branch has run.
                    val launchCount = incrementLaunchCount(view.context)

                    val isUserAndPasswordLogin = isLoginWithUsername?.value != true
                    val isDefaultPassword = boxHasDefaultPassword?.value!!
                    // Example: a stored count of 0 gives launchCount 1, so the default-password
                    // hint appears if the box has one. From the next call on, launchCount is 2 or
                    // more and the Wi-Fi credentials hint appears. If login is with username, the
                    // generic incorrect-input text is used.
                    val showPasswordOnTheBoxHint = isUserAndPasswordLogin && isDefaultPassword && launchCount <= 1
                    val showWIFICredentialsHint = isUserAndPasswordLogin && launchCount > 1

                    val hintResId = if (showPasswordOnTheBoxHint) {
                        AppLogger.debug("LoginFormViewModel", "Showing password on the box hint")

                        getModelStringArrayItem(view.context, R.array.default_password_hint, modelName?.value!!, R.string.default_password_hint)
                    } else if (showWIFICredentialsHint) {
                        AppLogger.debug("LoginFormViewModel", "Showing box password vs. wifi credentials hint")

                        getModelStringArrayItem(view.context, R.array.wifi_credentials_hint, modelName?.value!!, R.string.wifi_credentials_hint)
                    } else {
                        AppLogger.debug("LoginFormViewModel", "Showing incorrect input hint")

                        view.context.getString(R.string.error_input_incorrect)
                    }

                    hintResId
                }
                else -> null
            }

            // Layouts other than the username and password fields are left untouched.
            if (locationString != null) {
                view.error = locationString
            }
        }

        /**
         * Only the username and user-list layouts get the required error; other layouts keep their
         * current error.
         */
        fun showRequiredError(view: TextInputLayout) {
            when (view.id) {
                R.id.username_input_layout -> {
                    view.error = view.context.getString(R.string.error_input_required)
                }
                R.id.user_list_input_layout -> {
                    view.error = view.context.getString(R.string.error_input_required)
                }
            }
        }

        fun showIncorrectError(view: TextInputLayout) {
            when (view.id) {
                R.id.password_input_layout -> {
                    view.error = view.context.getString(R.string.error_password_incorrect)
                }
            }
        }
    }
}
