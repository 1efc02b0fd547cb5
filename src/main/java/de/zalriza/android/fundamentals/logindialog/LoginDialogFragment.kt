package de.zalriza.android.fundamentals.logindialog

import app.login.result.AuthenticationType
import app.login.result.LoginState
import de.zalriza.android.adc.boxlogin.BoxLoginViewActionHandler
import de.zalriza.android.adc.boxlogin.LoginDialog
import de.zalriza.android.adc.boxlogin.R
import de.zalriza.android.adc.boxutils.models.BoxInfo
import de.zalriza.android.one.repository.RepositoryProvider
import loginmodel.LoginResult

/**
 * The box login dialog (the design system's LoginDialog) for the selected box, asking for the user
 * and password; the login itself is done by the listener (LoginDialogContract).
 */
class LoginDialogFragment : LoginDialog() {

    /** Hands the dialog's login to [listener] and turns its answer into the dialog's state. */
    fun setLoginListener(listener: LoginDialogContract) {
        setActionHandler(object : BoxLoginViewActionHandler {
            override suspend fun login(
                userName: String,
                password: String,
                rememberPassword: Boolean
            ): BoxLoginViewActionHandler.LoginState =
                when (val result = listener.login(userName, password, rememberPassword)) {
                    LoginDialogContract.Result.Success -> BoxLoginViewActionHandler.LoginState.IdleState
                    is LoginDialogContract.Result.Error -> BoxLoginViewActionHandler.LoginState.ErrorState(
                        when (result.result) {
                            is LoginResult.Unauthorized -> LoginState.InvalidUserOrPassword(false)
                            LoginResult.NoConnection -> LoginState.NoNetwork
                            LoginResult.NoPermission -> LoginState.Cancelled
                            LoginResult.Unknown -> LoginState.Unrecognized
                        }
                    )
                }
        })
    }

    companion object {
        /**
         * @param messageResId the text above the fields (default: the plain login text)
         * @param rememberPassword whether the dialog offers to remember the password
         * @param biometricAvailable whether it hints that the password is kept behind biometrics
         */
        fun newInstance(messageResId: Int?, rememberPassword: Boolean, biometricAvailable: Boolean): LoginDialogFragment {
            val box = RepositoryProvider.getTelbeViaRepository().getCurrent()
            val boxInfo = BoxInfo(
                macA = box?.label ?: "",
                friendlyName = box?.name ?: "",
                modelName = box?.model ?: "",
                isMeshSetProduct = null,
                ip = box?.host ?: "",
                loginType = AuthenticationType.USER_NAME_AND_PASSWORD
            )
            return LoginDialogFragment().apply {
                arguments = LoginDialog.create(
                    boxInfo, messageResId ?: R.string.default_info_text, rememberPassword,
                    null, false, biometricAvailable, null
                ).arguments
            }
        }
    }
}
