/*
 * Runs the login step of a box search. onCreate reads the config and chosen box from the arguments
 * that newInstance builds, and onCreateView builds two view models from them and binds both to the
 * data-bound layout. A login starts from the IME done action, a submit or retry signal, or an
 * auto-filled user. Each one goes through performLogin to the action handler, whose callbacks
 * report success or failure back into the view models. Each login error event then fetches login
 * parameters, and the result is pushed into both view models.
 */
package de.zalriza.android.adc.boxsearch.fragments

import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.login.result.AuthenticationType
import app.logging.AppLogger
import app.product.type.ProductType
import app.util.PreferencesHelper
import app.util.applyMarginInsets
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import databinding.FragmentBoxLoginBinding
import de.zalriza.android.adc.boxlogin.LoginDialog
import de.zalriza.android.adc.boxlogin.LoginFormViewModel
import de.zalriza.android.adc.boxsearch.api.BarVisibility
import de.zalriza.android.adc.boxsearch.api.applyBarStyleWhenStarted
import de.zalriza.android.adc.boxsearch.api.models.BoxSearchConfig
import de.zalriza.android.adc.boxsearch.viewmodel.BoxLoginViewModel
import app.login.result.LoginState as LoginError
import de.zalriza.android.adc.boxutils.models.BoxInfo
import de.zalriza.android.adc.boxutils.models.UserData
import passwords.PasswordChecks
import res.ColorIds
import res.ListItemIds
import res.ViewIds
import ssl.SslErrorDataHolder as CertificateError
import de.zalriza.android.adc.boxsearch.fragments.LoginDump as BoxLoginUiState

/**
 * The fragment listens for editor actions on the password field and layout changes on the content
 * layout, and it receives the dismissal of the login error dialog.
 */
class BoxLoginFragment : BaseBoxSearchFragment(),
    TextView.OnEditorActionListener,
    View.OnLayoutChangeListener, BoxLoginErrorDialog.BoxLoginErrorDialogListener {

    /**
     * Set only between onCreateView and onDestroyView. The binding getter throws outside that
     * window.
     */
    private var _binding: FragmentBoxLoginBinding? = null
    /**
     * Constructed directly in onCreateView, not through ViewModelProvider, so a new instance is
     * made each time the view is created.
     */
    private lateinit var boxLoginViewModel: BoxLoginViewModel
    private lateinit var loginFormViewModel: LoginFormViewModel
    /**
     * Both are assigned in onCreate from the arguments, so onCreateView depends on onCreate having
     * run first.
     */
    private lateinit var selectedBox: BoxInfo
    private lateinit var config: BoxSearchConfig

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args =
            requireNotNull(arguments) { "Can not initialize without bundle" }
        retainInstance = true
        // The non-null assertions throw when a key is missing. The keys match the ones newInstance
        // writes.
        config = args.getParcelable<BoxSearchConfig>("config")!!
        selectedBox = args.getParcelable<BoxInfo>("selectedBox")!!
        // The whole bundle goes to readInsetFlags. newInstance stores the bar visibility bitmask
        // under requested_inset_setup.
        insetFlags = readInsetFlags(args)
        applyBarStyleWhenStarted(
            true,
            false,
            ColorIds.statusBar,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        _binding = FragmentBoxLoginBinding.inflate(inflater, container, false)
        boxLoginViewModel = BoxLoginViewModel(config, selectedBox, requireContext().resources)
        // Advanced setup is offered only in the INITIAL_BOX_SETUP context.
        val supportsAdvancedSetup =
            config.boxSearchContext == BoxSearchConfig.BoxSearchContext.INITIAL_BOX_SETUP
        // ViewModelProvider returns the instance already stored for this fragment if one exists,
        // so the factory's arguments only take effect on first creation.
        loginFormViewModel = LoginFormViewModel.Factory(supportsAdvancedSetup, selectedBox).let {
            ViewModelProvider(this, it)[LoginFormViewModel::class.java]
        }.apply {
            // These setters run on every view creation, including when the provider returned an
            // existing instance.
            setIsPasswordInputVisible(config.isRememberPasswordAvailable)
            setPasswordRequired(config.shouldRememberPassword)
            updateBoxInfo(selectedBox)
        }
        binding.apply {
            boxLoginViewModel = this@BoxLoginFragment.boxLoginViewModel
            loginFormViewModel = this@BoxLoginFragment.loginFormViewModel
            lifecycleOwner = this@BoxLoginFragment.viewLifecycleOwner
            // helpText is nullable, so the inset margin is applied only when the layout contains
            // that view.
            if (isBottomInsetEnabled) {
                helpText?.applyMarginInsets(bottom = true)
            }
        }
        // Observers are bound to viewLifecycleOwner, so they are removed when the view is
        // destroyed and added again on the next onCreateView.
        observeViewModels()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, any access through binding throws until the view is created again.
        _binding = null
    }

    /** Handline IME-Submit */
    override fun onEditorAction(v: TextView?, actionId: Int, e: KeyEvent?): Boolean {
        // Only IME_ACTION_DONE is consumed. Returning false for any other action leaves it to the
        // default handling.
        return if (actionId == EditorInfo.IME_ACTION_DONE) {
            submitLogin()
            true
        } else {
            false
        }
    }

    /** Shows the footer only while the view is not shrinking vertically. */
    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
    ) {
        // True only after an earlier layout (old sizes nonzero) and when the size changed. For
        // example, oldBottom 1800 to bottom 1000 hides the footer, and a later change from 1000 to
        // 1800 shows it again. The first layout has oldRight 0 and changes nothing.
        val isPortrait = oldRight != 0 && oldBottom != 0 && (oldBottom != bottom || oldRight != right)

        if (isPortrait) {
            binding.boxLoginFooter.visibility = if (bottom >= oldBottom) View.VISIBLE else View.GONE
        }
    }

    /**
     * Writes config and selectedBox under the same keys the arguments bundle uses.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("config", config)
        outState.putParcelable("selectedBox", selectedBox)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val passwordV = view.findViewById<TextInputEditText>(ViewIds.passwordField)
        val passwordLayout = view.findViewById<TextInputLayout>(ViewIds.passwordLayout)
        val userNameV = view.findViewById<AutoCompleteTextView>(ViewIds.accountField)
        passwordV.apply {
            // The password variation masks the typed characters, and the no-suggestions flag keeps
            // the keyboard from offering completions.
            inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            setOnEditorActionListener(this@BoxLoginFragment)
            // When the password field gains focus, any error shown on its layout is cleared.
            onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                onUsernameFocusChanged(passwordLayout, v, hasFocus)
            }
        }
        binding.contentLayout.apply {
            addOnLayoutChangeListener(this@BoxLoginFragment)
        }
        // If the fragment has no context, no adapter or item listener is set on the account field.
        context?.let { ctx ->
            val adapter = LoginDialog.UserListAdapter(
                ctx,
                ListItemIds.userItem,
                loginFormViewModel.userList,
            )
            userNameV.apply {
                setAdapter(adapter)
                onItemClickListener = createItemClickListener()
            }
        }
        // Auto-fill needs both the config flag and a supported connectivity type. Any user it
        // picks comes back through the autoFillUser observer into onUserDataSelected.
        if (isAutoLoginEnabled()) {
            loginFormViewModel.autoFillSingleUser()
        }
    }

    private fun createItemClickListener(): AdapterView.OnItemClickListener {
        return AdapterView.OnItemClickListener { parent, view, position, id ->
            onAccountItemClicked(parent, view, position, id)
        }
    }

    private fun onAccountItemClicked(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long,
    ) {
        // The clicked position is passed straight to the view model as an index into its user
        // list.
        loginFormViewModel.selectUser(position)
    }

    private fun onUsernameFocusChanged(
        passwordLayout: TextInputLayout,
        v: View?,
        hasFocus: Boolean,
    ) {
        // The error is only written when one is present, so gaining focus without an error changes
        // nothing.
        if (hasFocus && passwordLayout.error != null) {
            passwordLayout.error = null
        }
    }

    /** Logs in with the user data submitted from the user list. */
    private fun onUserDataSelected(user: UserData?) {
        // A null user is ignored. A user without a password throws at the non-null assertion.
        user?.let {
            val name = user.userName
            var pw = user.password!!
            // Failures on this path go through onLoginFailedOnUi to postLoginError, not through
            // notifyLoginFailed as with submitLogin.
            performLogin(name, pw) {
                onLoginFailedOnUi(it)
            }
        }
    }

    private fun onLoginFailedOnUi(loginError: LoginError) {
        // Runs postLoginError on the main thread. If the activity is already gone, the error is
        // dropped.
        activity?.runOnUiThread {
            boxLoginViewModel.postLoginError(loginError)
        }
    }

    private fun submitLogin() {
        // Both values must be non-null, or the assertions throw before any login is started.
        val username = loginFormViewModel.usernameText.value!!
        var password = loginFormViewModel.passwordText.value!!
        performLogin(username, password, ::notifyLoginFailed)
    }

    private fun performLogin(
        username: String,
        password: String,
        onLoginFailure: (LoginError) -> Unit,
    ) {
        // An unset value counts as false, so the password is not remembered.
        val rememberPassword = loginFormViewModel.isPasswordRequired.value ?: false
        // The hint is hidden and the form marked as started before the request is dispatched,
        // whichever context branch follows.
        boxLoginViewModel.hideEmailHint()
        loginFormViewModel.onLoginStarted()
        // The when covers all three contexts. If actionHandler is null, nothing is dispatched and
        // neither callback runs.
        when (config.boxSearchContext) {
            BoxSearchConfig.BoxSearchContext.INITIAL_BOX_SETUP -> {
                actionHandler?.loginToBox(
                    selectedBox,
                    username,
                    password,
                    ProductType.UNKNOWN,
                    ::notifyLoginSuccessful,
                    onLoginFailure,
                )
            }

            // Same call as the initial setup, with the extra rememberPassword flag passed on.
            BoxSearchConfig.BoxSearchContext.APP_SETUP -> {
                AppLogger.debug(
                    "BoxLoginFragment",
                    "Starting authentication via ${loginFormViewModel.selectedUserLabel}",
                )
                actionHandler
                    ?.loginToBoxRememberingPassword(
                        selectedBox,
                        username,
                        password,
                        ProductType.UNKNOWN,
                        ::notifyLoginSuccessful,
                        onLoginFailure,
                        rememberPassword,
                    )
            }

            BoxSearchConfig.BoxSearchContext.FEATURE_SETUP -> {
                // Reaching this context throws IllegalStateException from error().
                @Suppress("MaxLineLength")
                error("Login is not supported for boxSearchContext ${config.boxSearchContext}.")
            }
        }
    }

    private fun notifyLoginSuccessful() {
        // postValue lets the callback run off the main thread; the value is applied later on the
        // main thread.
        loginFormViewModel.isLoading.postValue(true)
        LoginFormViewModel.showHelpNotification(requireContext())
    }

    /**
     * Used as the failure callback by submitLogin. It clears loading, then updates both view
     * models with the error.
     */
    private fun notifyLoginFailed(loginError: LoginError) {
        loginFormViewModel.isLoading.postValue(false)
        loginFormViewModel.handleLoginError(loginError)
        boxLoginViewModel.showLoginError(loginError)
    }

    private val binding: FragmentBoxLoginBinding
        get() = _binding!!
    private fun closeBoxSearch() = navigator?.refreshBoxList()

    private fun onCloseRequested(isRequested: Boolean?) {
        if (isRequested == true) {
            closeBoxSearch()
        }
    }

    /**
     * Each error event fetches login parameters for the box IP. The received error, which may be
     * null, is passed unchanged to onLoginTypeFetched.
     */
    private fun onLoginErrorEvent(loginError: LoginError?) {
        actionHandler?.fetchLoginParameters(
            boxLoginViewModel.ip,
        ) { loginType, userData ->
            onLoginTypeFetched(loginError, loginType, userData)
        }
    }

    /** Passes the fetched login type and users on to both view models. */
    private fun onLoginTypeFetched(loginError: LoginError?, loginType: AuthenticationType, userData: List<UserData>) {
        // boxLoginViewModel is updated before loginFormViewModel, with the same type, users and
        // error.
        boxLoginViewModel.updateLoginState(loginType, userData, loginError)
        loginFormViewModel.onLoginTypeUpdated(loginType, userData, loginError)
    }

    private fun onSubmitRequested(isRequested: Boolean?) {
        if (isRequested == true) {
            submitLogin()
        }
    }

    /**
     * The generic error state is cleared first, then a dialog is built from the view model's
     * current title and description.
     */
    private fun onErrorDialogRequested(isRequested: Boolean?) {
        if (isRequested == true) {
            boxLoginViewModel.hideGenericError()
            val title = boxLoginViewModel.title
            val description = boxLoginViewModel.description
            showLoginErrorDialog(title, description)
        }
    }

    /**
     * Dismissing the error dialog makes the action handler go back.
     */
    override fun onErrorDismissed() {
        actionHandler?.goBack()
    }

    private fun observeViewModels() {
        // The Boolean signals act only on true; null or false values are ignored by each handler.
        boxLoginViewModel.showAdvancedSetupLive
            .observe(viewLifecycleOwner) { onCloseRequested(it) }
        boxLoginViewModel.loginErrorEvents
            .observe(viewLifecycleOwner) { onLoginErrorEvent(it) }
        boxLoginViewModel.showRetryLive
            .observe(viewLifecycleOwner) { onSubmitRequested(it) }
        loginFormViewModel.submitEvent
            .observe(viewLifecycleOwner) { _: Unit? -> submitLogin() }
        boxLoginViewModel.showGenericErrorLive
            .observe(viewLifecycleOwner) { onErrorDialogRequested(it) }
        boxLoginViewModel.certificateErrors
            .observe(viewLifecycleOwner) { showCertificateErrorDialog(it) }
        boxLoginViewModel.showHelpLinkLive
            .observe(viewLifecycleOwner) { onOpenBoxUrl(it) }
        boxLoginViewModel.showPasswordLoginLive
            .observe(viewLifecycleOwner) { onOpenAppsUrl(it) }
        boxLoginViewModel.showTermsLinkLive
            .observe(viewLifecycleOwner) { onShowSetUpTypeSelection(it) }
        boxLoginViewModel.showSetupLink
            .observe(viewLifecycleOwner) { onSetupLinkShown(it) }
        boxLoginViewModel.showDirectLoginLive
            .observe(viewLifecycleOwner) { onLimitedConnection(it) }
        loginFormViewModel.autoFillUser
            .observe(viewLifecycleOwner) { onUserDataSelected(it) }
        loginFormViewModel.invalidInputEvent
            .observe(viewLifecycleOwner) { _: Unit? -> boxLoginViewModel.postLoginError() }
    }

    /**
     * Null errors are ignored, and the method returns without a dialog when no activity is
     * attached. The tag lookup keeps a second dialog from stacking on one already shown.
     */
    private fun showCertificateErrorDialog(certificateError: CertificateError?) {
        certificateError?.let {
            val activity = activity ?: return
            val manager = activity.supportFragmentManager
            val dialog = manager.findFragmentByTag(
                "SslCertificateErrorDialogFragment",
            )
            if (dialog == null) {
                CertificateErrorDialogFragment
                    .newInstance(
                        it.boxId, it.fingerprint, it.fingerprint.isInvalid, it.message,
                    )
                    .show(manager, "SslCertificateErrorDialogFragment")
            }
        }
    }

    private fun onOpenBoxUrl(isRequested: Boolean?) {
        if (isRequested == true) {
            // The box IP is passed as the URL to open.
            actionHandler?.openUrl(boxLoginViewModel.ip)
        }
    }

    private fun onOpenAppsUrl(isRequested: Boolean?) {
        if (isRequested == true) {
            actionHandler?.openUrl(boxLoginViewModel.appsUrl)
        }
    }

    private fun onShowSetUpTypeSelection(isRequested: Boolean?) {
        if (isRequested == true) {
            actionHandler?.showSetUpTypeSelection()
        }
    }

    private fun onSetupLinkShown(isRequested: Boolean?) {
        if (isRequested == true) {
            navigator?.notifyListenerReady()
        }
    }

    private fun onLimitedConnection(isRequested: Boolean?) {
        if (isRequested == true) {
            AppLogger.debug(
                "BoxLoginFragment",
                "onLimitedConnectionError ->  boxSearchFragment?.onLimitedNetworkDetected()",
            )
            // Only delegates to the navigator. The log text is the only other effect.
            navigator?.showLimitedNetwork()
        }
    }

    private fun showLoginErrorDialog(title: String, description: String) {
        // The dialog is created whenever a context exists, but shown only if no dialog with that
        // tag is already in the parent fragment manager.
        if (context != null) {
            val dialog = BoxLoginErrorDialog.newInstance(title, description)
            if (parentFragmentManager.findFragmentByTag("BoxLoginErrorDialog") == null) {
                dialog.show(parentFragmentManager, "BoxLoginErrorDialog")
            }
        }
    }

    private fun isAutoLoginEnabled(): Boolean {
        val isAutologinEnabled = config.isAutoLoginEnabled
        val hasSupportedConnectivityType =
            BoxInfo.connectivityTypes.contains(selectedBox.connectivity)
        // Auto-login requires both the config flag and membership of the box's connectivity in
        // BoxInfo.connectivityTypes.
        return isAutologinEnabled && hasSupportedConnectivityType
    }

    /**
     * Builds a snapshot from the preferences and both view models, so it must run after
     * onCreateView has created them. Each password check yields false when no password text is
     * set. userSubmitEvent is true whenever autoFillUser holds a value.
     */
    fun createUiState(): BoxLoginUiState {
        val failureCount = PreferencesHelper.getPasswordIncorrectCount(requireContext())
        val numUsers = loginFormViewModel.boxInfo.userList.size
        val loginType = boxLoginViewModel.loginType.value
        val isFritzUser = loginFormViewModel.selectedUser.value?.isFritzUser
        val isLastUsedUser = loginFormViewModel.selectedUser.value?.isLastUsedUser
        val isUserNameLogin = loginFormViewModel.useUserNameLogin.value
        val inputError = loginFormViewModel.incorrectInputError.value
        val userSubmitEvent = loginFormViewModel.autoFillUser.value != null
        val password = loginFormViewModel.passwordText.value
        val isDefaultPasswordPattern = password?.let { PasswordChecks.isDefaultPassword(it) } ?: false
        val isSamplePasswordPattern = password?.let { PasswordChecks.isSamplePassword(it) } ?: false
        val isFactoryPasswordPattern = password?.let { PasswordChecks.isFactoryPasswordPattern(it) } ?: false
        return BoxLoginUiState(
            failureCount,
            numUsers,
            loginType,
            isFritzUser,
            isLastUsedUser,
            isUserNameLogin,
            inputError,
            userSubmitEvent,
            isDefaultPasswordPattern,
            isSamplePasswordPattern,
            isFactoryPasswordPattern,
        )
    }

    companion object {
        fun newInstance(
            config: BoxSearchConfig,
            selectedBox: BoxInfo,
            insetSetup: BarVisibility,
        ) = BoxLoginFragment().apply {
            // The bar visibility is stored as a bitmask under requested_inset_setup, and the other
            // two under the keys onCreate reads.
            arguments = bundleOf(
                "config" to config,
                "selectedBox" to selectedBox,
                "requested_inset_setup" to insetSetup.toBitmask(),
            )
        }
    }
}
