package de.zalriza.android.adc.boxsearch.viewmodel

import android.content.res.Resources
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.zalriza.android.adc.boxsearch.api.models.BoxSearchConfig
import de.zalriza.android.adc.boxutils.models.BoxInfo
import de.zalriza.android.adc.boxutils.models.BoxInfo.ConnectivityType
import de.zalriza.android.adc.boxutils.models.UserData
import icons.DeviceIconMapper
import icons.DeviceIconMapper.IconSize
import java.util.concurrent.TimeUnit
import app.livedata.SingleLiveEvent
import app.logging.AppLogger
import app.login.result.AuthenticationType
import app.login.result.LoginState
import model.CertificateErrorHolder
import model.StatusMessage
import app.product.ProductStringHelper
import res.ErrorStringIds
import res.StringIds

class BoxLoginViewModel(
    private val config: BoxSearchConfig,
    private val telbeVia: BoxInfo,
    private val resources: Resources,
) {

    // region Live data getters

    val isLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * This is fixed from the config at construction and is not updated afterwards.
     */
    val isInitialSetup: MutableLiveData<Boolean> = MutableLiveData(
        config.boxSearchContext == BoxSearchConfig.BoxSearchContext.INITIAL_BOX_SETUP
    )
    val showForm: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val showSpinner: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val loginType: MutableLiveData<AuthenticationType> = MutableLiveData<AuthenticationType>()
    val isGatewayBox: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val usernameHint: MutableLiveData<String> = MutableLiveData<String>()
    val passwordHint: MutableLiveData<String> = MutableLiveData<String>()
    val showLoginButton: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val showProgress: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val messageText: MutableLiveData<CharSequence> = MutableLiveData<CharSequence>()
    val showSetupLink: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val linkText: MutableLiveData<CharSequence> = MutableLiveData<CharSequence>()
    val showHelp: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val buttonText: MutableLiveData<String> = MutableLiveData<String>()
    val secondaryButtonText: MutableLiveData<String> = MutableLiveData<String>()
    val showWarning: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val certificateErrors: SingleLiveEvent<CertificateErrorHolder> = SingleLiveEvent()
    private val showAdvancedSetup: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val showRetry: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val showGenericError: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val showPasswordLogin: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val showTermsLink: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val showHelpLink: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val showConfigLink: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    private val showDirectLogin: MutableLiveData<Boolean> = MutableLiveData<Boolean>()

    val showAdvancedSetupLive: LiveData<Boolean> = showAdvancedSetup
    val showRetryLive: LiveData<Boolean> = showRetry
    val showGenericErrorLive: LiveData<Boolean> = showGenericError
    val showTermsLinkLive: LiveData<Boolean> = showTermsLink
    val showPasswordLoginLive: LiveData<Boolean> = showPasswordLogin
    val showHelpLinkLive: LiveData<Boolean> = showHelpLink
    val showConfigLinkLive: LiveData<Boolean> = showConfigLink
    val showDirectLoginLive: LiveData<Boolean> = showDirectLogin

    // endregion

    // region State

    var title: String = ""
        private set
    var description: String = ""
        private set
    val loginErrorEvents: SingleLiveEvent<LoginState?> = SingleLiveEvent()
    private var loginAttempts: Int = 0
    private var lastLoginError: LoginState? = null

    init {
        // Set default values
        isLoading.p(false)
        showForm.p(false)
        showSpinner.p(true)
        loginType.p(AuthenticationType.UNKNOWN)
        isGatewayBox.p(false)
        usernameHint.p("")
        passwordHint.p("")
        showLoginButton.p(false)
        showProgress.p(false)
        messageText.p("")
        showSetupLink.p(false)
        linkText.p("")
        showHelp.p(false)
        buttonText.p("")
        secondaryButtonText.p("")
        showWarning.p(false)
        showAdvancedSetup.p(false)
        showRetry.p(false)
        showGenericError.p(false)
        showPasswordLogin.p(false)
        showTermsLink.p(false)
        showHelpLink.p(false)
        showConfigLink.p(false)
        showDirectLogin.p(false)

        // Determine initial login state
        if (telbeVia.connectivity == ConnectivityType.OLD_OS) {
            showOldOsMessage()
        } else if (telbeVia.connectivity == ConnectivityType.LIMITED_TR64_DISABLED) {
            showTr64DisabledError()
        } else if (telbeVia.connectivity == ConnectivityType.LIMITED_UPNP_DISABLED) {
            showUpnpDisabledError()
        } else if (telbeVia.connectivity == ConnectivityType.LIMITED_NETWORK) {
            showNetworkLimitedError()
        } else if (config.isAutoLoginEnabled) {
            showBoxSearchFallback()
        } else if (telbeVia.loginType == AuthenticationType.UNKNOWN) {
            // Login type of the box is not known yet
            postLoginError()
        } else {
            applyLoginType(telbeVia.loginType)
        }
    }

    val appsUrl: String
        get() = telbeVia.ip + "/?lp=apps"

    val ip: String
        get() = telbeVia.ip

    val displayName: String?
        get() = if (telbeVia.friendlyName == telbeVia.modelName) telbeVia.formattedModelName else telbeVia.friendlyName

    val status: StatusMessage
        get() {
            val message = StatusMessage()
            val mapper = DeviceIconMapper
            message.icon = mapper.getIconResource(
                telbeVia.modelName ?: "",
                IconSize.COLORED_MEDIUM,
                    telbeVia.isMeshSetProduct ?: false
            )
            if (message.icon == null) {
                // This falls back to the generic medium coloured icon when no model-specific one
                // is mapped.
                message.icon = mapper.sizeIcons.get(IconSize.COLORED_MEDIUM)
            }
            return message
        }

    // endregion

    // region Internal helpers

    private fun formatBoxString(stringArrayId: Int): String {
        val stringHelper = ProductStringHelper
        val stringArray: Array<String> = resources.getStringArray(stringArrayId)
        // A missing mesh flag is treated as false. The `!!` throws if the array has no entry for
        // this model.
        return stringHelper.selectByProductType(stringArray, telbeVia.modelName, telbeVia.isMeshSetProduct ?: false)!!
    }

    private fun showDefaultForm() {
        showForm.m(true)
        showSpinner.m(true)
        showProgress.m(false)
        showHelp.m(false)
        showSetupLink.m(false)
        showWarning.m(false)
    }

    private fun hideSpinner() {
        showSpinner.m(false)
    }

    private fun refreshForm() {
        // Boxes without login only reset the error widgets; other types get the full default form.
        // Either way, retry is shown.
        if (loginType.e() == AuthenticationType.NONE) {
            resetErrorState()
            showSpinner.m(true)
        } else {
            showDefaultForm()
        }
        showRetry.p(true)
    }

    private fun handleSubmit(view: View) {
        refreshForm()
    }

    private fun resetErrorState() {
        showLoginButton.m(false)
        showProgress.m(false)
        showHelp.m(false)
    }

    private fun showCertificateError() {
        hideSpinner()
        showForm.m(true)
        showProgress.m(true)
        val errorText = formatBoxString(ErrorStringIds.certificateErrorDescription)
        messageText.m(errorText)
        showHelp.m(true)
        buttonText.m(resources.getString(StringIds.certificateErrorButton))
        secondaryButtonText.m(resources.getString(StringIds.secondaryButton))
    }

    private fun setCertificateError(certificateErrorHolder: CertificateErrorHolder) {
        certificateErrors.m(certificateErrorHolder)
    }

    private fun showAccountLocked() {
        hideSpinner()
        showForm.m(true)
        showProgress.m(true)
        messageText.m(resources.getString(StringIds.unrecognizedLoginMessage))
        showHelp.m(false)
        buttonText.m(resources.getString(StringIds.secondaryButton))
    }

    private fun handleLoginError(loginError: LoginState) {
        // Every error passed in is counted, including ones no branch below matches. So by the time
        // selectPasswordMessage runs, the first failure already has loginAttempts equal to 1.
        loginAttempts++
        if (loginError is LoginState.Authenticated) {
            setRetryMessage(StringIds.loginErrorTitle, ErrorStringIds.loginErrorAuthenticated)
            return
        }
        if (loginError is LoginState.Locked) {
            setRetryMessage(StringIds.loginErrorTitleAlternative, ErrorStringIds.loginErrorLocked)
            return
        }
        if (loginError is LoginState.NoNetwork) {
            setRetryMessage(StringIds.loginErrorTitleAlternative, ErrorStringIds.loginErrorNoNetwork)
            return
        }
        if (loginError is LoginState.Timeout) {
            setRetryMessage(StringIds.loginErrorTitle, ErrorStringIds.loginErrorTimeout)
            return
        }
        if (loginError is LoginState.Cancelled) {
            setRetryMessage(StringIds.loginErrorTitle, ErrorStringIds.loginErrorGeneric)
            return
        }
        if (loginError is LoginState.InvalidUserOrPassword) {
            // This reads telbeVia.loginType, not the loginType live data. updateLoginState writes
            // telbeVia.loginType before it reaches this point.
            when (telbeVia.loginType) {
                AuthenticationType.PASSWORD -> setRetryMessage(
                    StringIds.loginErrorTitle,
                    selectPasswordMessage(loginError.boxHasDefaultPassword)
                )

                AuthenticationType.USER_NAME_AND_PASSWORD -> {
                    // If the box lists no user with isFritzUser set, the user-specific "no
                    // matching user" text is shown instead of a password hint.
                    val hasFritzUser =
                        telbeVia.userList.any { it.isFritzUser }
                    val descriptionResId = if (hasFritzUser)
                        selectPasswordMessage(loginError.boxHasDefaultPassword)
                    else
                        ErrorStringIds.loginErrorNoMatchingUser
                    setRetryMessage(StringIds.loginErrorTitle, descriptionResId)
                    return
                }

                else -> {
                    setRetryMessage(StringIds.loginErrorTitle, ErrorStringIds.loginErrorGeneric)
                    return
                }
            }
        }
    }

    private fun setRetryMessage(titleId: Int, descriptionId: Int) {
        title = resources.getString(titleId)
        // TimeUnit.MILLISECONDS.toSeconds(10000L) is 10, so a format string sees 10 as its first
        // argument and the app name as its second. String.format ignores arguments the string does
        // not use.
        description = String.format(
            formatBoxString(descriptionId),
            TimeUnit.MILLISECONDS.toSeconds(10000L),
            config.appName
        )
    }

    private fun showNetworkLimitedError() {
        hideSpinner()
        showDirectLogin.m(true)
    }

    private fun showOldOsMessage() {
        hideSpinner()
        // The when has no else branch, so a new BoxSearchContext must be given its own description
        // here.
        val description: String = when (config.boxSearchContext) {
            BoxSearchConfig.BoxSearchContext.APP_SETUP,
            BoxSearchConfig.BoxSearchContext.INITIAL_BOX_SETUP,
                -> {
                String.format(
                    formatBoxString(ErrorStringIds.oldOsAppSetupDescription),
                    config.requiredFritzOsVersion
                )
            }

            BoxSearchConfig.BoxSearchContext.FEATURE_SETUP -> {
                String.format(
                    formatBoxString(ErrorStringIds.oldOsFeatureSetupDescription),
                    config.requiredFritzOsVersion
                )
            }
        }
        showForm.m(true)
        showProgress.m(true)
        messageText.m(description)
        buttonText.m(resources.getString(StringIds.oldOsButton))
        showHelp.m(false)
        // The fallback app link is only offered during app setup and only when a fallback app name
        // is configured.
        if (config.boxSearchContext == BoxSearchConfig.BoxSearchContext.APP_SETUP && config.hasFallbackAppName()) {
            linkText.m(
                resources.getString(
                    StringIds.fallbackAppLink,
                    config.requiredFritzOsVersion, config.fallbackAppName
                )
            )
            showSetupLink.m(true)
            showWarning.m(true)
        }
    }

    private fun showTr64DisabledError() {
        showErrorDescription(ErrorStringIds.tr64DisabledDescription)
    }

    private fun showUpnpDisabledError() {
        showErrorDescription(ErrorStringIds.upnpDisabledDescription)
    }

    private fun showErrorDescription(errorDescriptionId: Int) {
        hideSpinner()
        showForm.m(true)
        showProgress.m(true)
        val errorText = formatBoxString(errorDescriptionId)
        messageText.m(errorText)
        buttonText.m(resources.getString(StringIds.limitedAccessButton))
        showHelp.m(false)
        // Link, setup link and warning are cleared so that state left over from showOldOsMessage
        // does not stay visible.
        linkText.m("")
        showSetupLink.m(false)
        showWarning.m(false)
    }

    private fun showBoxSearchFallback() {
        isLoading.p(true)
        showSpinner.p(false)
        resetErrorState()
    }

    private fun selectPasswordMessage(boxHasDefaultPassword: Boolean): Int {
        // Worked cases: with a default password and 1 attempt, the default-password hint is shown.
        // With a default password and 2 or more attempts, the "repeated" hint is shown. Without a
        // default password, the invalid-password text is shown for any count.
        if (boxHasDefaultPassword && loginAttempts <= 1) {
            return ErrorStringIds.loginErrorDefaultPassword
        }
        return if (!boxHasDefaultPassword || loginAttempts <= 1) ErrorStringIds.loginErrorInvalidPassword else ErrorStringIds.loginErrorDefaultPasswordRepeated
    }

    private fun applyLoginType(loginType: AuthenticationType) {
        this.loginType.m(loginType)
        // Hints are only set in the initial box setup context. isInitialSetup is taken from the
        // config once, at construction.
        if (isInitialSetup.e() == true) {
            usernameHint.m(formatBoxString(ErrorStringIds.initialSetupUsernameHint))
            passwordHint.m(formatBoxString(ErrorStringIds.initialSetupPasswordHint))
        }
        // The message is cleared first because the NONE and PUSH_BUTTON branches set their own,
        // and the other branches must not keep an old one.
        messageText.m("")
        showForm.m(true)
        isGatewayBox.m(telbeVia.connectivity == ConnectivityType.GATEWAY)
        when (loginType) {
            // An unknown login type is shown through the Unrecognized error path, which leads to
            // showAccountLocked.
            AuthenticationType.UNKNOWN -> showLoginError(LoginState.Unrecognized)
            AuthenticationType.PASSWORD -> {
                showSpinner.m(true)
                resetErrorState()
            }

            AuthenticationType.NONE -> {
                messageText.m(String.format(formatBoxString(ErrorStringIds.noLoginMessage), config.appName))
                buttonText.m(resources.getString(StringIds.noPasswordLoginButton))
                showPushButtonPrompt()
            }

            AuthenticationType.USER_NAME_AND_PASSWORD -> {
                showSpinner.m(true)
                resetErrorState()
            }

            AuthenticationType.PUSH_BUTTON -> {
                messageText.m(String.format(formatBoxString(ErrorStringIds.pushButtonMessage), config.appName))
                buttonText.m(resources.getString(StringIds.noPasswordLoginButton))
                showPushButtonPrompt()
            }
        }
    }

    private fun showPushButtonPrompt() {
        showSpinner.m(false)
        showLoginButton.m(true)
        showProgress.m(true)
        showHelp.m(false)
    }

    // endregion

    // region UI actions

    fun postLoginError(loginError: LoginState? = null) {
        showBoxSearchFallback()
        loginErrorEvents.p(loginError)
    }

    fun onAdvancedSetupClicked(view: View) {
        showAdvancedSetup.p(true)
    }

    fun onHelpClicked(view: View) {
        showHelpLink.p(true)
    }

    fun onManualLoginClicked(view: View) {
        if (telbeVia.connectivity == ConnectivityType.LIMITED_TR64_DISABLED ||
            telbeVia.connectivity == ConnectivityType.LIMITED_UPNP_DISABLED ||
            telbeVia.connectivity == ConnectivityType.OLD_OS
        ) {
            showTermsLink.p(true)
        } else if (loginType.e() == AuthenticationType.UNKNOWN) {
            postLoginError()
        } else if (lastLoginError == LoginState.ServerError) {
            showPasswordLogin.p(true)
        } else {
            showTermsLink.p(true)
        }
    }

    fun onSubmitClicked(view: View) {
        handleSubmit(view)
    }

    fun hideGenericError() {
        showGenericError.m(false)
    }

    fun showLoginError(loginError: LoginState) {
        AppLogger.warn("BoxLoginViewModel", "Login error: $loginError")
        // This is recorded before any early return so that onManualLoginClicked can react to a
        // ServerError.
        lastLoginError = loginError
        // Certificate errors skip handleLoginError. They are not counted in loginAttempts and get
        // no title or description; they only go out as a one-shot event.
        if (loginError is LoginState.SslError) {
            setCertificateError(loginError.dataHolder)
            return
        }
        handleLoginError(loginError)
        // handleLoginError has already set title and description. From here on only the view state
        // is chosen, keyed on the same error.
        if (loginError == LoginState.Authenticated) {
            showGenericError.m(true)
        } else if (loginError == LoginState.ServerError) {
            showCertificateError()
        } else if (loginError == LoginState.Unrecognized) {
            showAccountLocked()
        } else {
            showGenericError.m(true)
        }
    }

    fun updateLoginState(loginType: AuthenticationType, users: List<UserData>?, loginError: LoginState?) {
        // Box data must be updated before showLoginError runs, because handleLoginError reads
        // loginType and userList from telbeVia. A null user list keeps the previous one.
        telbeVia.loginType = loginType
        if (users != null) {
            telbeVia.userList = users
        }
        isLoading.m(false)
        // applyLoginType runs first so that any error display below overwrites the form state it
        // sets.
        applyLoginType(loginType)
        if (loginError != null) {
            showLoginError(loginError)
        }
    }

    fun hideEmailHint() {
        showRetry.m(false)
    }

    // endregion

    companion object
}
