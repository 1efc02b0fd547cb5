/*
 * Binding helpers for login views: they show a field's current input error on its TextInputLayout,
 * fill an autocomplete field with a chosen user, and pick the password hint. Each reads values
 * once per call and does not observe later changes.
 */
package de.zalriza.android.adc.boxlogin

import android.widget.AutoCompleteTextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.material.textfield.TextInputLayout
import de.zalriza.android.adc.boxlogin.LoginFormViewModel.InputError
import de.zalriza.android.adc.boxutils.models.UserData

fun updateErrorState(
    view: TextInputLayout,
    errorLiveData: MutableLiveData<InputError>?,
    isLoginWithUsername: LiveData<Boolean>?,
    boxHasDefaultPassword: LiveData<Boolean>?,
    modelName: LiveData<String>?
) {
    // Reads the LiveData's current value once; a null LiveData is handled like a null error.
    val error = errorLiveData?.value

    if (error == null) {
        // clear the error
        view.error = null
    }
    view.clearFocus()

    when (error) {
        null -> Unit
        InputError.NONE -> view.isErrorEnabled = false
        InputError.INPUT_EMPTY -> LoginFormViewModel.validateEmptyInput(view)
        InputError.INPUT_INCORRECT -> LoginFormViewModel.showPasswordHint(
            view,
            isLoginWithUsername,
            boxHasDefaultPassword,
            modelName
        )
        InputError.INPUT_PASSWORD_WEAK -> LoginFormViewModel.showIncorrectError(view)
        InputError.INPUT_NO_PERMISSION -> LoginFormViewModel.showRequiredError(view)
    }

    if (LoginFormViewModel.isInputErrorFor(view, error)) {
        LoginFormViewModel.showHelpNotification(view.context)
    }
}

fun showSelectedUser(
    autoCompleteTextView: AutoCompleteTextView,
    user: UserData?,
    position: Int?
) {
    // Both the user and its list position are needed; if either is null, the field keeps its
    // current text.
    if (user != null && position != null) {
        // Passing false sets the text without filtering the dropdown suggestions.
        autoCompleteTextView.setText(user.userName, false)
        autoCompleteTextView.setListSelection(position)
    }
}

fun setHintForModel(
    view: TextInputLayout,
    isFritzUser: Boolean,
    modelName: String
) {
    val hint = if (isFritzUser) {
        // Quantity 1 selects the singular plural form, and modelName fills the string's format
        // argument.
        view.context.resources.getQuantityString(R.plurals.login_hint_fritz_user, 1, modelName)
    } else {
        // hint when not logging in as a fritz user
        view.context.getString(R.string.login_hint_password)
    }
    view.hint = hint
}
