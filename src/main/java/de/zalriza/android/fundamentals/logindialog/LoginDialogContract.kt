package de.zalriza.android.fundamentals.logindialog

import loginmodel.LoginResult

/** What the login dialog hands the user and password to; it answers whether the login passed. */
interface LoginDialogContract {

    sealed class Result {
        object Success : Result()
        data class Error(val result: LoginResult) : Result()
    }

    suspend fun login(userName: String, password: String, rememberPassword: Boolean): Result
}
