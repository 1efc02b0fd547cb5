package de.zalriza.android.adc.boxlogin

/** The login form's view model under the name the LoginDialog uses. */
typealias BaseLoginViewModel = LoginFormViewModel
