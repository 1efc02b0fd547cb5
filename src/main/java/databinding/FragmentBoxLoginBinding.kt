/*
 * Connects the box login screen to two view models. The box model supplies the box's name,
 * address, status icon, message and secondary button; the form model supplies loading, user name
 * mode, user name and error state. bind reads ten observed values and derives from them the
 * visibility of the message, progress bar, form, user name field and secondary button. The user
 * name and password fields write what is typed into the form model's LiveData through watchers
 * that skip unchanged values, which keeps bind's own setText from echoing back.
 */
package databinding

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import de.zalriza.android.adc.boxlogin.LoginFormViewModel
import de.zalriza.android.adc.boxlogin.updateErrorState
import de.zalriza.android.adc.boxsearch.viewmodel.BoxLoginViewModel
import de.zalriza.android.branolia2.R

/**
 * Binding of fragment_box_login (BoxLoginFragment): the box's name and picture, the login type's
 * message, the login form (user name, password, error hint) and the button of a login without
 * password, from [boxLoginViewModel] and [loginFormViewModel]; the typed user name and password
 * go back into the form's view model.
 */
class FragmentBoxLoginBinding private constructor(root: View) : LiveDataBindingBase(root, 10) {

    val contentLayout: LinearLayout = root.findViewById(R.id.content_layout)
    val boxLoginFooter: LinearLayout = root.findViewById(R.id.box_login_footer)
    /**
     * Nullable, so the layout may lack this view; every other lookup here is typed as non-null and
     * fails construction if its view is missing.
     */
    val helpText: TextView? = root.findViewById(R.id.box_login_help_text)
    private val statusIcon: ImageView = root.findViewById(R.id.box_login_status_icon)
    private val title: TextView = root.findViewById(R.id.box_login_title)
    private val ip: TextView = root.findViewById(R.id.box_login_ip)
    private val message: TextView = root.findViewById(R.id.box_login_message)
    private val progress: ProgressBar = root.findViewById(R.id.box_login_progress)
    private val form: View = root.findViewById(R.id.box_login_form)
    private val usernameLayout: View = root.findViewById(R.id.username_input_layout)
    private val accountField: AutoCompleteTextView = root.findViewById(R.id.account_field)
    private val passwordLayout: TextInputLayout = root.findViewById(R.id.password_input_layout)
    private val passwordField: EditText = root.findViewById(R.id.password_field)
    private val loginButton: Button = root.findViewById(R.id.box_login_button)
    private val secondaryButton: Button = root.findViewById(R.id.box_login_secondary_button)

    var boxLoginViewModel: BoxLoginViewModel? = null
        set(value) {
            field = value
            invalidateAll()
        }

    var loginFormViewModel: LoginFormViewModel? = null
        set(value) {
            field = value
            invalidateAll()
        }

    init {
        // The lambdas fetch the LiveData at each change, so the watchers follow later assignments
        // of loginFormViewModel and drop input while it is null.
        accountField.addTextChangedListener(textWatcher { loginFormViewModel?.usernameText })
        passwordField.addTextChangedListener(textWatcher { loginFormViewModel?.passwordText })
        loginButton.setOnClickListener { loginFormViewModel?.onLoginClicked(it) }
        secondaryButton.setOnClickListener { boxLoginViewModel?.onSubmitClicked(it) }
        helpText?.setOnClickListener { boxLoginViewModel?.onHelpClicked(it) }
    }

    override fun bind() {
        val box = boxLoginViewModel
        val form = loginFormViewModel
        // Each flag is compared with true, so a null model or a LiveData without a value counts as
        // false.
        val boxLoading = observe(0, box?.isLoading) == true
        val formLoading = observe(1, form?.isLoading) == true
        val showForm = observe(2, box?.showForm) == true
        // showSpinner is read under the name showPasswordForm and gates the form together with
        // showForm.
        val showPasswordForm = observe(3, box?.showSpinner) == true
        val messageText = observe(4, box?.messageText)
        val showLoginButton = observe(5, box?.showLoginButton) == true
        val buttonText = observe(6, box?.buttonText)
        val loginWithUsername = observe(7, form?.isLoginWithUsername) == true
        val username = observe(8, form?.usernameText)
        // The returned value is not used; the error state is read again through form.errorState
        // below.
        observe(9, form?.errorState)

        // With no box view model, the title, address and icon keep what they last showed.
        if (box != null) {
            title.text = box.displayName
            ip.text = box.ip
            box.status.icon?.let { statusIcon.setImageResource(it) }
        }
        message.text = messageText
        // Hidden for both null and empty text.
        message.visibility = if (messageText.isNullOrEmpty()) View.GONE else View.VISIBLE
        progress.visibility = if (boxLoading || formLoading) View.VISIBLE else View.GONE
        // Example: with showForm and showSpinner true but the box still loading, the form is GONE;
        // once loading ends, the form appears.
        this.form.visibility = if (showForm && showPasswordForm && !boxLoading) View.VISIBLE else View.GONE
        usernameLayout.visibility = if (loginWithUsername) View.VISIBLE else View.GONE
        loginButton.isEnabled = !formLoading
        secondaryButton.visibility = if (showLoginButton) View.VISIBLE else View.GONE
        secondaryButton.text = buttonText
        // The false argument sets the text without filtering the drop-down; writing only on a
        // difference means the watcher then sees the value it already holds and writes nothing
        // back.
        if (username != null && accountField.text.toString() != username) {
            accountField.setText(username, false)
        }
        if (form != null) {
            updateErrorState(passwordLayout, form.errorState, form.isLoginWithUsername, form.incorrectInputError, form.boxModelName)
        }
    }

    /**
     * Unlike FeedbackBinding, no flag guards bind here; the equality check alone stops a loop.
     */
    private fun textWatcher(target: () -> androidx.lifecycle.MutableLiveData<String>?) = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        override fun afterTextChanged(s: Editable?) {
            val liveData = target() ?: return
            val text = s?.toString() ?: ""
            if (liveData.value != text) {
                liveData.value = text
            }
        }
    }

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentBoxLoginBinding =
            FragmentBoxLoginBinding(inflater.inflate(R.layout.fragment_box_login, parent, attachToParent))
    }
}
