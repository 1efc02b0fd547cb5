/*
 * Shows a login dialog for a box device. A factory packs the box info and display flags into
 * fragment arguments, and onCreateDialog reads them back, picks a view model by the kind of action
 * handler it finds, inflates the data-bound form and wraps it in an AlertDialog. onViewCreated
 * then wires view-model events to the dialog. A submit event starts a coroutine that calls the
 * handler's login with the entered username and password, and then either passes the error to the
 * view model or dismisses the dialog. The action handler is looked up on every call and is cleared
 * again on pause or detach in some cases. Nested classes supply the user dropdown adapter and the
 * two follow-up dialogs shown on cancel or help events.
 */
package de.zalriza.android.adc.boxlogin

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ArrayRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider

import databinding.LoginDialogBinding

import app.logging.AppLogger

import app.product.ProductStringHelper

import de.zalriza.android.adc.boxutils.models.BoxInfo
import de.zalriza.android.adc.boxutils.models.UserData

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Also listens for IME actions on the password field, which buildDialogView registers.
 */
open class LoginDialog : DialogFragment(), TextView.OnEditorActionListener {

    /**
     * Set through setActionHandler; when non-null it wins over every fallback in getActionHandler.
     */
    private var actionHandler: BoxLoginViewActionHandler? = null

    private var binding: LoginDialogBinding? = null
    /**
     * Throws if read before buildDialogView assigns binding or after onDestroy clears it.
     */
    private val requireBinding: LoginDialogBinding
        get() = binding!!

    /**
     * Assigned only in buildDialogView, so every observer, getLocalizedString and onEditorAction
     * need onCreateDialog to have run first.
     */
    private lateinit var viewModel: BaseLoginViewModel
    /**
     * Built in onCreateDialog and returned again from onCreateView, so the fragment gets a view,
     * onViewCreated runs and the observers are bound to viewLifecycleOwner.
     */
    private var rootView: View? = null
    /**
     * Forwarded every dismiss callback in onDismiss and cleared in onDetach.
     */
    private var dismissListener: DialogInterface.OnDismissListener? = null
    /**
     * Read from the ARG_OPEN_SETTINGS argument and handed to OpenSettingsDialog on a help event;
     * readable from outside but only set here.
     */
    var openSettingsIntent: Intent? = null
        private set

    /**
     * Uses the main dispatcher so the login result can touch the view model and dismiss the dialog
     * directly; uncaught exceptions in launched coroutines go to CoroutineErrorHandler and are
     * only logged.
     */
    private val scope = CoroutineScope(Dispatchers.Main + CoroutineErrorHandler())

    /**
     * Registered under the CoroutineExceptionHandler key, so launch finds it in the scope's
     * context.
     */
    private class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            AppLogger.debug("LoginDialog", exception.message, exception)
        }
    }

    /**
     * Only a SupportDataViewActionHandler is told about a finished login; other handler types get
     * no call.
     */
    private fun notifyLoginDone() {
        if (getActionHandler() != null && getActionHandler() is SupportDataViewActionHandler) {
            (getActionHandler() as SupportDataViewActionHandler).onLoginDone()
        }
    }

    /**
     * Picks one entry of the given string array by the box's model name; the !! throws if the
     * helper returns null.
     */
    private fun getLocalizedString(@ArrayRes arrayId: Int): String {
        return ProductStringHelper.selectByProductType(
            resources.getStringArray(arrayId),
            viewModel.boxInfo.modelName
        )!!
    }

    /**
     * A new listener is created on each read; it only forwards the clicked row position to the
     * view model.
     */
    private val userNameItemClickListener: AdapterView.OnItemClickListener
        get() = AdapterView.OnItemClickListener { _, _, position, _ -> onUserSelected(position) }

    private fun onUserSelected(position: Int) {
        viewModel.selectUser(position)
    }

    /**
     * The ?: defaults apply only when arguments is null as a whole: a present bundle without a key
     * gives getInt 0 and getBoolean false. create always stores every key, so for example
     * R.string.default_info_text is used only for a fragment without a bundle. A missing box info
     * throws IllegalArgumentException.
     */
    private fun buildDialogView(inflater: LayoutInflater): View {

        val boxInfo = requireNotNull(arguments?.getParcelable<BoxInfo>(ArgBoxInfo))
        val infoTextRes = arguments?.getInt(ArgInfoTextRes) ?: R.string.default_info_text
        val allowRememberPassword = arguments?.getBoolean(ArgAllowRememberPassword) ?: false
        // Read with get and a cast instead of getBoolean so that a stored null stays null rather
        // than becoming false.
        val forceLoginTypeChangeVisibility = arguments?.get(ArgForceLoginTypeChangeVisibility) as Boolean?
        val showUserListHint = arguments?.getBoolean(ArgShowUserListHint) ?: false
        val showBiometricAuthenticationHint = arguments?.getBoolean(ArgShowBiometricAuthentication) ?: false

        binding = LoginDialogBinding.inflate(inflater, null, false).also {
            // A SupportDataViewActionHandler gets a DeviceLoginViewModel, and any other or missing
            // handler gets the LoginFormViewModel factory, requested as BaseLoginViewModel. Both
            // providers are scoped to this fragment.
            viewModel = when (getActionHandler()) {
                is SupportDataViewActionHandler -> {
                    ViewModelProvider(this, DeviceLoginViewModel.DeviceLoginViewModelFactory(boxInfo)).get(
                        DeviceLoginViewModel::class.java
                    )
                }
                else -> {
                    ViewModelProvider(this, LoginFormViewModel.Factory(boxInfo = boxInfo)).get(
                        BaseLoginViewModel::class.java
                    )
                }
            }
            // Runs before the view model is bound to the layout, so the bound views start out with
            // these values.
            populateViewModel(
                infoTextRes,
                boxInfo,
                allowRememberPassword,
                forceLoginTypeChangeVisibility,
                showUserListHint,
                showBiometricAuthenticationHint
            )
            openSettingsIntent = arguments?.get(ArgOpenSettings) as Intent?
            it.viewModel = viewModel
            it.loginForm.viewModel = viewModel

            // The adapter is only set while a context is attached; it shows viewModel.userList as
            // given.
            context?.let { ctx ->
                it.loginForm.userNameDropdown.setAdapter(UserListAdapter(ctx, R.layout.user_list_item, viewModel.userList))
                it.loginForm.userNameDropdown.onItemClickListener = userNameItemClickListener
            }

            // masked password input without suggestions
            it.loginForm.boxLoginPasswordInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // Routes the keyboard's action key to onEditorAction.
            it.loginForm.boxLoginPasswordInput.setOnEditorActionListener(this)


            // Focuses the username input if it is visible, otherwise the password input if that is
            // visible, otherwise nothing.
            focusFirstEmptyInput(it)
            setPasswordFocusListener(it)
        }

        return requireBinding.root
    }

    private fun hasNoActionHandler(): Boolean {
        return getActionHandler() == null
    }

    /**
     * Each follow-up dialog is added to the activity's fragment manager, not to this fragment, so
     * it stays on screen after this dialog dismisses itself.
     */
    private fun observeDialogEvents(lifecycleOwner: LifecycleOwner) {
        viewModel.loginEvent.observe(lifecycleOwner) { _: Unit? ->
            notifyLoginDone()
            dismiss()
        }
        viewModel.submitEvent.observe(lifecycleOwner) { _: Unit? ->
            startLogin()
        }
        viewModel.cancelEvent.observe(lifecycleOwner) { _: Unit? ->
            requireActivity().supportFragmentManager.beginTransaction().add(
                MessageDialog(
                    getLocalizedString(R.array.user_list_explanation_title),
                    getLocalizedString(R.array.user_list_explanation_message)
                ),
                "UserListExplanationDialog"
            ).commit()
            dismiss()
        }
        // The settings button of OpenSettingsDialog appears only if openSettingsIntent is
        // non-null.
        viewModel.helpEvent.observe(lifecycleOwner) { _: Unit? ->
            requireActivity().supportFragmentManager.beginTransaction().add(
                OpenSettingsDialog.create(openSettingsIntent, getLocalizedString(R.array.biometric_authentication_hint)),
                "BiometricAuthenticationHintDialog"
            ).commit()
            dismiss()
        }
    }

    private fun observeTitleEvents(lifecycleOwner: LifecycleOwner) {
        // A password error resource id is shown as the dialog title; null ids leave the title
        // unchanged.
        viewModel.passwordErrorResId.observe(lifecycleOwner) { titleRes ->
            updateDialogTitle(titleRes)
        }
        viewModel.passwordText.observe(lifecycleOwner) { password ->
            updateValidationState(password)
        }
    }

    private fun updateDialogTitle(titleRes: Int?) {
        titleRes?.let { dialog?.setTitle(it) }
    }

    private fun updateValidationState(password: String?) {
        // Null when no handler is found, which leaves isPasswordWeak null. With a handler, a null
        // password throws at !!, and a password the handler rejects, say "abc", sets
        // isPasswordWeak to true.
        val updateShowPasswordWeakText = getActionHandler()?.let { !it.isPasswordValid(password!!) }
        viewModel.isPasswordWeak.value = updateShowPasswordWeakText
    }

    private fun focusFirstEmptyInput(binding: LoginDialogBinding) {
        val usernameInput = binding.loginForm.boxLoginUserNameInput
        if (usernameInput.visibility == View.VISIBLE) {
            binding.loginForm.boxLoginUserNameInput.requestFocus()
            return
        }

        val passwordInput = binding.loginForm.boxLoginPasswordInput
        if (passwordInput.visibility == View.VISIBLE) {
            binding.loginForm.boxLoginPasswordInput.requestFocus()
        }
    }

    private fun setPasswordFocusListener(binding: LoginDialogBinding) {
        binding.loginForm.boxLoginPasswordInput.setOnFocusChangeListener { v, hasFocus ->
            clearErrorOnFocus(binding, v, hasFocus)
        }
    }

    private fun clearErrorOnFocus(
        binding: LoginDialogBinding,
        v: View,
        hasFocus: Boolean
    ) {
        // The error is cleared only when the field gains focus, not when it loses it.
        if (hasFocus && binding.loginForm.passwordInputLayout.error != null) {
            binding.loginForm.passwordInputLayout.error = null
        }
    }

    /**
     * Triggered by submitEvent: it marks the login as started and runs the handler's
     * suspend-capable login on the main scope.
     */
    private fun startLogin() {
        val strategyName = viewModel.selectedUserLabel
        AppLogger.debug("LoginDialog", "Starting authentication via $strategyName")

        viewModel.onLoginStarted()

        scope.launch {

            val isPasswordRequired = viewModel.isPasswordRequired.value ?: false
            // Without a handler the coroutine ends here, after onLoginStarted and with no login
            // call.
            val viewActionHandler = getActionHandler() ?: return@launch

            // Null username or password values are sent as empty strings.
            when (val result =
                viewActionHandler.login(viewModel.usernameText.value ?: "", viewModel.passwordText.value
                    ?: "", isPasswordRequired)) {
                is BoxLoginViewActionHandler.LoginState.ErrorState -> {
                    viewModel.onLoginFinished(false)
                    viewModel.handleLoginError(result.error)
                }
                // Idle counts as success. The cast assumes that a DeviceLoginViewModel was chosen
                // because the handler was a SupportDataViewActionHandler.
                BoxLoginViewActionHandler.LoginState.IdleState -> {
                    viewModel.onLoginFinished(true)
                    if (viewModel is DeviceLoginViewModel) {
                        (getActionHandler() as SupportDataViewActionHandler).onLoginDone()
                        dismiss()
                    } else {
                        dismiss()
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Each argument is written to one view-model property in the order given. The info text
     * resource is resolved to a string, and isFritzUserVisible becomes false when that string is
     * blank, for example "   ".
     */
    private fun populateViewModel(
        infoTextRes: Int,
        boxInfo: BoxInfo,
        allowRememberPassword: Boolean,
        forceLoginTypeVisibility: Boolean?,
        showUserListHint: Boolean,
        showBiometricAuthenticationHint: Boolean
    ) {
        val wlanName = getString(infoTextRes)

        viewModel.wlanNameText.value = wlanName
        viewModel.isFritzUserVisible.value = wlanName.isNotBlank()
        viewModel.updateBoxInfo(boxInfo)
        viewModel.setIsPasswordInputVisible(allowRememberPassword)
        // A null argument is passed through as null.
        viewModel.isUserListVisible.value = forceLoginTypeVisibility
        viewModel.isLoginTypeEnabled.value = showUserListHint
        viewModel.isUsernameValid.value = showBiometricAuthenticationHint
    }

    /**
     * Lookup order: the explicitly set handler, the target fragment,
     * ViewActionHandlerHolder.handler, and then the attached context. The result is not stored
     * back, so every call repeats the lookup. For example, if nothing is set and the holder is
     * empty, a host activity that implements the interface is returned.
     */
    fun getActionHandler(): BoxLoginViewActionHandler? {
        var handler = actionHandler
        if (handler == null) {
            handler = when {
                targetFragment is BoxLoginViewActionHandler -> targetFragment as BoxLoginViewActionHandler
                ViewActionHandlerHolder.handler != null -> ViewActionHandlerHolder.handler
                context is BoxLoginViewActionHandler -> context as BoxLoginViewActionHandler
                else -> null
            }
        }
        if (handler == null) {
            Exception("tried to access LoginDialogs ViewActionHandler but couldn't find any")
        }
        return handler
    }

    /**
     * retainInstance follows the full lookup, so setting null still keeps the instance retained
     * while a fallback handler exists.
     */
    fun setActionHandler(value: BoxLoginViewActionHandler?) {
        actionHandler = value
        retainInstance = !hasNoActionHandler()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        hasNoActionHandler()
    }

    /**
     * buildDialogView runs here, before onCreateView and onViewCreated, which rely on rootView,
     * binding and viewModel.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = requireActivity().layoutInflater
        rootView = buildDialogView(inflater)

        val alertDialogBuilder = AlertDialog.Builder(requireContext())
        if (activity != null) {
            alertDialogBuilder.setTitle(R.string.login_dialog_title)
            alertDialogBuilder.setView(rootView)
        }

        return alertDialogBuilder.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return rootView
    }

    /**
     * Drops the view references; requireBinding throws from here on.
     */
    override fun onDestroy() {
        super.onDestroy()
        rootView = null
        binding = null
    }

    /**
     * The static holder and the explicit handler are reset only when no handler can be found at
     * all.
     */
    override fun onDetach() {
        super.onDetach()
        dismissListener = null
        activity?.let { viewModel.submitEvent.removeObservers(it) }
        if (hasNoActionHandler()) {
            setActionHandler(null)
            ViewActionHandlerHolder.handler = null
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.onDismiss(dialog)
    }

    /**
     * For the Done action the event is consumed and submitEvent.clear() is called; every other
     * action returns false so the default handling runs.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            viewModel.submitEvent.clear()
            return true
        }
        return false
    }

    /**
     * Only a handler that is a Fragment is released here; later lookups fall back to the target
     * fragment or the context.
     */
    override fun onPause() {
        super.onPause()
        val actionHandler = getActionHandler()
        if (actionHandler is Fragment) {
            setActionHandler(null)
            ViewActionHandlerHolder.handler = null
        }
    }

    /**
     * Observers are tied to the view lifecycle, so they stop when the dialog's view is destroyed.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireBinding.lifecycleOwner = viewLifecycleOwner
        observeDialogEvents(viewLifecycleOwner)
        observeTitleEvents(viewLifecycleOwner)
    }

    /**
     * Shows each user's userName in a row of the given layout for the username dropdown.
     */
    class UserListAdapter(
        context: Context,
        @LayoutRes private val resourceId: Int,
        private val items: List<UserData>
    ) : ArrayAdapter<UserData>(context, resourceId, items) {

        private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }

        /**
         * performFiltering returns empty results and publishResults does nothing, so typed text
         * never narrows or changes the adapter's list.
         */
        class UserFilter : Filter() {
            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {
                return Filter.FilterResults()
            }

            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
                // doesn't filter anything
            }

            /**
             * A UserData becomes its userName. That String is passed back through this method,
             * takes the else branch, and the base class turns it into the text.
             */
            override fun convertResultToString(resultValue: Any?): CharSequence {
                return if (resultValue is UserData) {
                    convertResultToString(resultValue.userName)
                } else {
                    super.convertResultToString(resultValue)
                }
            }
        }

        override fun getFilter(): Filter {
            return UserFilter()
        }

        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            // Inflates a fresh row on every call instead of reusing convertView; with a null root,
            // the layout params of the row's root are not applied.
            val view = inflater.inflate(resourceId, null)
            val userName = items[position].userName
            view?.findViewById<TextView>(R.id.user_name)?.text = userName
            // Throws if the row could not be inflated.
            return view!!
        }
    }

    /**
     * Title and message come in through the constructor; the OK button only closes the dialog.
     */
    class MessageDialog(private val titleText: String, private val messageText: String) : DialogFragment() {
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return AlertDialog.Builder(requireContext())
                .setMessage(messageText)
                .setTitle(titleText)
                .setPositiveButton(getString(android.R.string.ok)) { _, _ -> }
                .create()
        }
    }

    /**
     * Built through create, which stores the intent and message in arguments, so a recreated
     * instance reads them again in onCreateDialog.
     */
    class OpenSettingsDialog : DialogFragment() {

        private var openSettingsIntent: Intent? = null
        private var messageText: String? = null

        companion object {
            fun create(openSettingsIntent: Intent?, messageText: String): OpenSettingsDialog {
                return OpenSettingsDialog().apply {
                    arguments = bundleOf(
                        ArgOpenSettingsIntent to openSettingsIntent,
                        ArgMessageText to messageText
                    )
                }
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Throws IllegalArgumentException with this message when no arguments were set.
            val args = requireNotNull(arguments) { "Can not initialize without bundle" }
            messageText = args.getString(ArgMessageText)

            // API 33 and later use the typed getParcelable overload; older versions use the
            // untyped call.
            openSettingsIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable(ArgOpenSettingsIntent, Intent::class.java)
            } else {
                args.getParcelable<Intent>(ArgOpenSettingsIntent)
            }

            val alertDialog = AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.settings_dialog_title))
                .setMessage(messageText)
                .setPositiveButton(getString(android.R.string.ok)) { _, _ -> }
            // Without an intent the dialog offers only the OK button.
            if (openSettingsIntent != null) {
                alertDialog.setNegativeButton(getString(R.string.open_settings)) { _, _ ->
                    openSettings()
                }
            }

            return alertDialog.create()
        }

        /**
         * If no activity can handle the intent, a short toast is shown instead of crashing.
         */
        private fun openSettings() {
            try {
                openSettingsIntent?.let { startActivity(it) }
            } catch (exception: ActivityNotFoundException) {
                Toast.makeText(context, R.string.no_browser_found, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Saves both values, although onCreateDialog reads them from arguments, not from this
         * bundle.
         */
        override fun onSaveInstanceState(outState: Bundle) {
            outState.putParcelable(ArgOpenSettingsIntent, openSettingsIntent)
            outState.putString(ArgMessageText, messageText)
            super.onSaveInstanceState(outState)
        }
    }

    companion object {
        /**
         * Bundle keys of the dialog arguments
         */
        private const val ArgInfoTextRes = "ARG_TEXT_RES"
        private const val ArgAllowRememberPassword = "ARG_ALLOW_REMEMBER_PASSWORD"
        private const val ArgForceLoginTypeChangeVisibility = "ARG_FORCE_LOGIN_TYPE_CHANGE_VISIBILITY"
        private const val ArgBoxInfo = "ARG_BOX_INFO"
        private const val ArgShowUserListHint = "ARG_SHOW_USER_LIST_HINT"
        private const val ArgShowBiometricAuthentication = "ARG_SHOW_BIOMETRIC_AUTHENTICATION"
        private const val ArgOpenSettings = "ARG_OPEN_SETTINGS"

        /**
         * Keys of OpenSettingsDialog's own arguments, separate from the LoginDialog keys above.
         */
        private const val ArgMessageText = "message_arg"
        private const val ArgOpenSettingsIntent = "intent_arg"

        /**
         * The literal keys match the Arg constants above. A null alwaysShowLoginTypeOption is
         * stored as null and comes back as null in buildDialogView, and openSettingsIntent may be
         * null too.
         */
        fun create(
            boxInfo: BoxInfo,
            infoTextRes: Int,
            allowRememberPassword: Boolean,
            alwaysShowLoginTypeOption: Boolean?,
            showUserListHint: Boolean,
            showBiometricAuthenticationHint: Boolean,
            openSettingsIntent: Intent?
        ): LoginDialog {

            val args = bundleOf(
                "ARG_BOX_INFO" to boxInfo,
                "ARG_TEXT_RES" to infoTextRes,
                "ARG_ALLOW_REMEMBER_PASSWORD" to allowRememberPassword,
                "ARG_FORCE_LOGIN_TYPE_CHANGE_VISIBILITY" to alwaysShowLoginTypeOption,
                "ARG_SHOW_USER_LIST_HINT" to showUserListHint,
                "ARG_SHOW_BIOMETRIC_AUTHENTICATION" to showBiometricAuthenticationHint,
                "ARG_OPEN_SETTINGS" to openSettingsIntent
            )
            return LoginDialog().apply { arguments = args }
        }
    }

}
