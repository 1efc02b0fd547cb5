/*
 * Drives the login dialog's views from a LoginFormViewModel through the LiveData slots of its base
 * class. Setting viewModel invalidates the binding, and each rebind reads eight LiveData values,
 * each registered in its own slot so a later change rebinds again. The dialog part sets the info
 * and error texts, then hands over to LoginFormBinding, which sets visibility, checkbox, progress
 * and button state from the form's view model. User edits flow the other way, through text
 * watchers and listeners that write into the form's LiveData.
 */
package databinding

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.google.android.material.textfield.TextInputLayout
import de.zalriza.android.adc.boxlogin.LoginFormViewModel
import de.zalriza.android.adc.boxlogin.updateErrorState
import de.zalriza.android.branolia2.R

/**
 * Binding of login_dialog (adc.boxlogin.LoginDialog): the dialog's info and error texts and its
 * [loginForm] (user, password, remember password, login button) from the form's view model.
 */
class LoginDialogBinding private constructor(root: View) : LiveDataBindingBase(root, 8) {

    private val infoText: TextView = root.findViewById(R.id.login_dialog_info_text)
    private val errorText: TextView = root.findViewById(R.id.login_dialog_error_text)

    val loginForm = LoginFormBinding(root)

    var viewModel: LoginFormViewModel? = null
        set(value) {
            field = value
            invalidateAll()
        }

    override fun bind() {
        // Slots 0 to 2 come from the dialog's view model and 3 to 7 from the form's, which is why
        // the base is built with a count of eight. A null LiveData still goes through
        // updateLiveDataRegistration, which drops any earlier registration in that slot.
        val info = observe(0, viewModel?.wlanNameText)
        val errorRes = observe(1, viewModel?.errorMessageResId)
        observe(2, viewModel?.isLoading)
        val form = loginForm.viewModel
        observe(3, form?.isLoginWithUsername)
        observe(4, form?.usernameText)
        observe(5, form?.isPasswordInputVisible)
        observe(6, form?.isPasswordRequired)
        observe(7, form?.errorState)
        infoText.text = info
        // A null resource id hides the error text. setText runs only for a non-null id, so the
        // hidden view keeps its old text.
        errorText.visibility = if (errorRes == null) View.GONE else View.VISIBLE
        errorRes?.let { errorText.setText(it) }
        loginForm.bind(this)
    }

    /** The login form of the dialog. */
    class LoginFormBinding internal constructor(root: View) {
        val boxLoginUserNameInput: View = root.findViewById(R.id.login_dialog_user_name_input)
        val userNameDropdown: AutoCompleteTextView = root.findViewById(R.id.login_dialog_user_name_dropdown)
        val passwordInputLayout: TextInputLayout = root.findViewById(R.id.password_input_layout)
        val boxLoginPasswordInput: EditText = root.findViewById(R.id.login_dialog_password_input)
        private val rememberPassword: CheckBox = root.findViewById(R.id.login_dialog_remember_password)
        private val progress: ProgressBar = root.findViewById(R.id.login_dialog_progress)
        private val loginButton: Button = root.findViewById(R.id.login_dialog_login_button)
        private var owner: LoginDialogBinding? = null

        var viewModel: LoginFormViewModel? = null

        init {
            // Each lambda reads viewModel at the time of the edit, so a form view model set after
            // construction still receives the text.
            userNameDropdown.addTextChangedListener(watcher { viewModel?.usernameText })
            boxLoginPasswordInput.addTextChangedListener(watcher { viewModel?.passwordText })
            rememberPassword.setOnCheckedChangeListener { _, checked -> viewModel?.isPasswordRequired?.value = checked }
            loginButton.setOnClickListener { viewModel?.onLoginClicked(it) }
        }

        internal fun bind(binding: LoginDialogBinding) {
            owner = binding
            // Without a form view model, the form's views keep whatever state they had.
            val form = viewModel ?: return
            val loading = form.isLoading.value == true
            boxLoginUserNameInput.visibility = if (form.isLoginWithUsername.value == true) View.VISIBLE else View.GONE
            // Setting the dropdown only when its text differs stops the watcher below from echoing
            // the value back. Passing false turns off filtering, so no suggestion list pops up.
            form.usernameText.value?.let { if (userNameDropdown.text.toString() != it) userNameDropdown.setText(it, false) }
            rememberPassword.visibility = if (form.isPasswordInputVisible.value == true) View.VISIBLE else View.GONE
            rememberPassword.isChecked = form.isPasswordRequired.value == true
            progress.visibility = if (loading) View.VISIBLE else View.GONE
            loginButton.isEnabled = !loading
            updateErrorState(passwordInputLayout, form.errorState, form.isLoginWithUsername, form.incorrectInputError, form.boxModelName)
        }

        private fun watcher(target: () -> MutableLiveData<String>?) = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                val liveData = target() ?: return
                val text = s?.toString() ?: ""
                // Writing only on a real change avoids a LiveData update, and with it a rebind,
                // for text the binding itself has just set.
                if (liveData.value != text) liveData.value = text
            }
        }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): LoginDialogBinding =
            LoginDialogBinding(inflater.inflate(R.layout.login_dialog, parent, attachToParent))
    }
}
