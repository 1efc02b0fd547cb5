/*
 * Drives the login screen for one discovered box. The constructor gives every LiveData field a
 * default and then picks a first screen from the box's connectivity, the auto-login setting and
 * its known login type. Callers report results through updateLoginState and showLoginError. These
 * write the box's login type and user list, lay out the form for that type, and then overlay an
 * error screen, title and description. Click handlers read the current login type, the box's
 * connectivity and the last stored error to choose which navigation flag to raise. Most updates
 * use postValue, so views see them only after the main thread dispatches them, and a later post to
 * the same field replaces an earlier one.
 */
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
import ssl.SslErrorDataHolder as CertificateErrorHolder
import status.StatusMessage
import app.product.ProductStringHelper
import res.ErrorStringIds
import res.StringIds

/**
 * telbeVia is the box being logged into; updateLoginState writes its loginType and userList, so
 * anyone else holding the same BoxInfo sees those changes too.
 */
class BoxLoginViewModel(
    private val config: BoxSearchConfig,
    private val telbeVia: BoxInfo,
    private val resources: Resources,
) {

    // region Live data getters

    val isLoading: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * Fixed at construction from the search context; applyLoginType reads it to decide whether to
     * post the initial-setup username and password hints.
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
    /**
     * These navigation flags are private and mutable and are exposed read-only through the *Live
     * properties below, so only this class can change them.
     */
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
    /**
     * postLoginError sets this to the reported error, or to null when no error was given, as
     * happens when the login type is still unknown.
     */
    val loginErrorEvents: SingleLiveEvent<LoginState?> = SingleLiveEvent()
    /**
     * Counts every call to handleLoginError over this object's life and is never reset;
     * selectPasswordMessage uses it to tell a first failure from a repeated one.
     */
    private var loginAttempts: Int = 0
    /**
     * Set by showLoginError for every error, SSL errors included; onManualLoginClicked checks it
     * for ServerError.
     */
    private var lastLoginError: LoginState? = null

    /**
     * Uses setValue, which LiveData allows only on the main thread, so this object must be built
     * there. The defaults are written synchronously, while the branch below mostly posts, so its
     * values replace the defaults once dispatched. Connectivity problems are checked before
     * auto-login and login type, so an old OS, a disabled protocol or a limited network always
     * decides the first screen.
     */
    init {
        // Set default values
        isLoading.setValue(false)
        showForm.setValue(false)
        showSpinner.setValue(true)
        loginType.setValue(AuthenticationType.UNKNOWN)
        isGatewayBox.setValue(false)
        usernameHint.setValue("")
        passwordHint.setValue("")
        showLoginButton.setValue(false)
        showProgress.setValue(false)
        messageText.setValue("")
        showSetupLink.setValue(false)
        linkText.setValue("")
        showHelp.setValue(false)
        buttonText.setValue("")
        secondaryButtonText.setValue("")
        showWarning.setValue(false)
        showAdvancedSetup.setValue(false)
        showRetry.setValue(false)
        showGenericError.setValue(false)
        showPasswordLogin.setValue(false)
        showTermsLink.setValue(false)
        showHelpLink.setValue(false)
        showConfigLink.setValue(false)
        showDirectLogin.setValue(false)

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

    /**
     * Uses the formatted model name when the friendly name equals the model name, otherwise the
     * friendly name as is.
     */
    val displayName: String?
        get() = if (telbeVia.friendlyName == telbeVia.modelName) telbeVia.getFormattedModelName() else telbeVia.friendlyName

    val status: StatusMessage
        get() {
            val message = StatusMessage()
            val mapper = DeviceIconMapper
            // A null model name is passed as an empty string and a null mesh flag as false; if no
            // icon matches, the default colored medium icon is used instead.
            message.icon = mapper.getIconResId(
                telbeVia.modelName ?: "",
                IconSize.COLORED_MEDIUM,
                    telbeVia.isMeshSetProduct ?: false
            )
            if (message.icon == null) {
                message.icon = mapper.defaultIconResIds[IconSize.COLORED_MEDIUM]
            }
            return message
        }

    // endregion

    // region Internal helpers

    private fun formatBoxString(stringArrayId: Int): String {
        // Loads a string array of product-specific variants and lets ProductStringHelper pick the
        // one for this model and mesh flag; the !! throws a NullPointerException if no variant is
        // returned.
        val stringHelper = ProductStringHelper
        val stringArray: Array<String> = resources.getStringArray(stringArrayId)
        return stringHelper.selectByProductType(stringArray, telbeVia.modelName, telbeVia.isMeshSetProduct ?: false)!!
    }

    private fun showDefaultForm() {
        showForm.postValue(true)
        showSpinner.postValue(true)
        showProgress.postValue(false)
        showHelp.postValue(false)
        showSetupLink.postValue(false)
        showWarning.postValue(false)
    }

    private fun hideSpinner() {
        showSpinner.postValue(false)
    }

    /**
     * Reads loginType.getValue(), which lags behind values posted by applyLoginType until the main
     * thread has dispatched them. For NONE it clears button, progress and help and shows the
     * spinner; for any other type it restores the default form. showRetry is set synchronously, so
     * this must run on the main thread.
     */
    private fun refreshForm() {
        if (loginType.getValue() == AuthenticationType.NONE) {
            resetErrorState()
            showSpinner.postValue(true)
        } else {
            showDefaultForm()
        }
        showRetry.setValue(true)
    }

    /**
     * The view argument is not used; submitting only refreshes the form.
     */
    private fun handleSubmit(view: View) {
        refreshForm()
    }

    private fun resetErrorState() {
        showLoginButton.postValue(false)
        showProgress.postValue(false)
        showHelp.postValue(false)
    }

    /**
     * Shown for LoginState.ServerError; the description comes from the product-specific error
     * array, and the two buttons get the certificate and secondary labels.
     */
    private fun showCertificateError() {
        hideSpinner()
        showForm.postValue(true)
        showProgress.postValue(true)
        val errorText = formatBoxString(ErrorStringIds.certificateErrorDescription)
        messageText.postValue(errorText)
        showHelp.postValue(true)
        buttonText.postValue(resources.getString(StringIds.certificateErrorButton))
        secondaryButtonText.postValue(resources.getString(StringIds.secondaryButton))
    }

    /**
     * Only posts the SSL error data to the event; no form field changes.
     */
    private fun setCertificateError(certificateErrorHolder: CertificateErrorHolder) {
        certificateErrors.postValue(certificateErrorHolder)
    }

    /**
     * Used for LoginState.Unrecognized, including when applyLoginType meets an UNKNOWN type; it
     * shows the unrecognized-login message with only the secondary button label and no help.
     */
    private fun showAccountLocked() {
        hideSpinner()
        showForm.postValue(true)
        showProgress.postValue(true)
        messageText.postValue(resources.getString(StringIds.unrecognizedLoginMessage))
        showHelp.postValue(false)
        buttonText.postValue(resources.getString(StringIds.secondaryButton))
    }

    /**
     * Only fills title and description through setRetryMessage; showLoginError chooses the visible
     * screen afterwards. The counter rises before the type checks, so the first error ever handled
     * sees loginAttempts equal to 1. An error type not matched here leaves the title and
     * description from any earlier error.
     */
    private fun handleLoginError(loginError: LoginState) {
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
                    // An empty user list makes any return false, so the no-matching-user message
                    // is chosen.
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

    /**
     * The description template gets two arguments: 10000 milliseconds converted to 10 seconds,
     * then the app name. title and description are plain properties, not LiveData, so views see
     * them only when they read them.
     */
    private fun setRetryMessage(titleId: Int, descriptionId: Int) {
        title = resources.getString(titleId)
        description = String.format(
            formatBoxString(descriptionId),
            TimeUnit.MILLISECONDS.toSeconds(10000L),
            config.appName
        )
    }

    /**
     * Unlike the other connectivity errors, this leaves the form hidden and only raises the
     * direct-login navigation flag.
     */
    private fun showNetworkLimitedError() {
        hideSpinner()
        showDirectLogin.postValue(true)
    }

    private fun showOldOsMessage() {
        hideSpinner()
        // The when is an expression, so it must cover every search context, and a new context
        // needs a branch here; both texts take the required OS version as their only argument.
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
        showForm.postValue(true)
        showProgress.postValue(true)
        messageText.postValue(description)
        buttonText.postValue(resources.getString(StringIds.oldOsButton))
        showHelp.postValue(false)
        // The fallback app link and warning appear only during app setup and only when a fallback
        // app name is configured; the link text takes the required OS version and that name.
        if (config.boxSearchContext == BoxSearchConfig.BoxSearchContext.APP_SETUP && config.hasFallbackAppName()) {
            linkText.postValue(
                resources.getString(
                    StringIds.fallbackAppLink,
                    config.requiredFritzOsVersion, config.fallbackAppName
                )
            )
            showSetupLink.postValue(true)
            showWarning.postValue(true)
        }
    }

    private fun showTr64DisabledError() {
        showErrorDescription(ErrorStringIds.tr64DisabledDescription)
    }

    private fun showUpnpDisabledError() {
        showErrorDescription(ErrorStringIds.upnpDisabledDescription)
    }

    /**
     * Shared by the TR-064 and UPnP cases; besides the message, it clears the link text and hides
     * the setup link and warning.
     */
    private fun showErrorDescription(errorDescriptionId: Int) {
        hideSpinner()
        showForm.postValue(true)
        showProgress.postValue(true)
        val errorText = formatBoxString(errorDescriptionId)
        messageText.postValue(errorText)
        buttonText.postValue(resources.getString(StringIds.limitedAccessButton))
        showHelp.postValue(false)
        linkText.postValue("")
        showSetupLink.postValue(false)
        showWarning.postValue(false)
    }

    /**
     * isLoading and showSpinner change synchronously, but a value posted to either before this
     * call and not yet dispatched will still replace it. Because of setValue, this and its public
     * caller postLoginError must run on the main thread.
     */
    private fun showBoxSearchFallback() {
        isLoading.setValue(true)
        showSpinner.setValue(false)
        resetErrorState()
    }

    /**
     * With a default password, the first failure (loginAttempts 1) gives loginErrorDefaultPassword
     * and any later one (for example 2) gives loginErrorDefaultPasswordRepeated; without a default
     * password it is always loginErrorInvalidPassword.
     */
    private fun selectPasswordMessage(boxHasDefaultPassword: Boolean): Int {
        if (boxHasDefaultPassword && loginAttempts <= 1) {
            return ErrorStringIds.loginErrorDefaultPassword
        }
        return if (!boxHasDefaultPassword || loginAttempts <= 1) ErrorStringIds.loginErrorInvalidPassword else ErrorStringIds.loginErrorDefaultPasswordRepeated
    }

    /**
     * Posts the type and a cleared message, always shows the form and sets the gateway flag from
     * the box's connectivity. PASSWORD and USER_NAME_AND_PASSWORD show the spinner and clear
     * button, progress and help. NONE and PUSH_BUTTON post a message with the app name and show
     * the login button. UNKNOWN goes on to showLoginError with Unrecognized, which also counts as
     * a login attempt.
     */
    private fun applyLoginType(loginType: AuthenticationType) {
        this.loginType.postValue(loginType)
        if (isInitialSetup.getValue() == true) {
            usernameHint.postValue(formatBoxString(ErrorStringIds.initialSetupUsernameHint))
            passwordHint.postValue(formatBoxString(ErrorStringIds.initialSetupPasswordHint))
        }
        messageText.postValue("")
        showForm.postValue(true)
        isGatewayBox.postValue(telbeVia.connectivity == ConnectivityType.GATEWAY)
        when (loginType) {
            AuthenticationType.UNKNOWN -> showLoginError(LoginState.Unrecognized)
            AuthenticationType.PASSWORD -> {
                showSpinner.postValue(true)
                resetErrorState()
            }

            AuthenticationType.NONE -> {
                messageText.postValue(String.format(formatBoxString(ErrorStringIds.noLoginMessage), config.appName))
                buttonText.postValue(resources.getString(StringIds.noPasswordLoginButton))
                showPushButtonPrompt()
            }

            AuthenticationType.USER_NAME_AND_PASSWORD -> {
                showSpinner.postValue(true)
                resetErrorState()
            }

            AuthenticationType.PUSH_BUTTON -> {
                messageText.postValue(String.format(formatBoxString(ErrorStringIds.pushButtonMessage), config.appName))
                buttonText.postValue(resources.getString(StringIds.noPasswordLoginButton))
                showPushButtonPrompt()
            }
        }
    }

    /**
     * Shared by NONE and PUSH_BUTTON: swaps the spinner for the login button and progress area.
     */
    private fun showPushButtonPrompt() {
        showSpinner.postValue(false)
        showLoginButton.postValue(true)
        showProgress.postValue(true)
        showHelp.postValue(false)
    }

    // endregion

    // region UI actions

    fun postLoginError(loginError: LoginState? = null) {
        // Called from init and from onManualLoginClicked when the login type is unknown; the error
        // argument defaults to null and is set on loginErrorEvents as given.
        showBoxSearchFallback()
        loginErrorEvents.setValue(loginError)
    }

    fun onAdvancedSetupClicked(view: View) {
        showAdvancedSetup.setValue(true)
    }

    fun onHelpClicked(view: View) {
        showHelpLink.setValue(true)
    }

    /**
     * Connectivity problems go to the terms link first. The UNKNOWN check reads the loginType
     * LiveData, which still holds the constructor's UNKNOWN until a post from applyLoginType has
     * been dispatched. A stored ServerError opens the password login, and every other case goes to
     * the terms link.
     */
    fun onManualLoginClicked(view: View) {
        if (telbeVia.connectivity == ConnectivityType.LIMITED_TR64_DISABLED ||
            telbeVia.connectivity == ConnectivityType.LIMITED_UPNP_DISABLED ||
            telbeVia.connectivity == ConnectivityType.OLD_OS
        ) {
            showTermsLink.setValue(true)
        } else if (loginType.getValue() == AuthenticationType.UNKNOWN) {
            postLoginError()
        } else if (lastLoginError == LoginState.ServerError) {
            showPasswordLogin.setValue(true)
        } else {
            showTermsLink.setValue(true)
        }
    }

    fun onSubmitClicked(view: View) {
        handleSubmit(view)
    }

    fun hideGenericError() {
        showGenericError.postValue(false)
    }

    /**
     * The SSL case returns right after posting the certificate data, so it does not count as an
     * attempt and leaves title and description unchanged. For any other error, handleLoginError
     * first fills title and description. Then ServerError shows the certificate screen,
     * Unrecognized shows the locked screen, and every other error, Authenticated included, raises
     * the generic error flag.
     */
    fun showLoginError(loginError: LoginState) {
        AppLogger.warn("BoxLoginViewModel", "Login error: $loginError")
        lastLoginError = loginError
        if (loginError is LoginState.SslError) {
            setCertificateError(loginError.dataHolder)
            return
        }
        handleLoginError(loginError)
        if (loginError == LoginState.Authenticated) {
            showGenericError.postValue(true)
        } else if (loginError == LoginState.ServerError) {
            showCertificateError()
        } else if (loginError == LoginState.Unrecognized) {
            showAccountLocked()
        } else {
            showGenericError.postValue(true)
        }
    }

    fun updateLoginState(loginType: AuthenticationType, users: List<UserData>?, loginError: LoginState?) {
        // Box data must be updated before showLoginError runs, because handleLoginError reads
        // loginType and userList from telbeVia. A null user list keeps the previous one.
        telbeVia.loginType = loginType
        if (users != null) {
            telbeVia.userList = users
        }
        isLoading.postValue(false)
        // applyLoginType runs before showLoginError so that, for fields both write, such as
        // messageText and showProgress, the error screen's later post replaces the form's.
        applyLoginType(loginType)
        if (loginError != null) {
            showLoginError(loginError)
        }
    }

    /**
     * Clears the retry flag that refreshForm sets.
     */
    fun hideEmailHint() {
        showRetry.postValue(false)
    }

    // endregion

    companion object
}
