package de.zalriza.android.adc.boxlogin

/**
 * A login handler of the LoginDialog that logs in only to read the box's support data: the dialog
 * reports when the login is done.
 */
interface SupportDataViewActionHandler : LoginFlowController {
    fun onLoginDone()
}
