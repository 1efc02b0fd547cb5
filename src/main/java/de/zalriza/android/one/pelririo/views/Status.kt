package de.zalriza.android.one.pelririo.views

/**
 * The state a wizard page shows for its running job (header icon, line colours, texts).
 * Written from its callers: they test `is Status.X` and compare with `== Status.X`.
 */
sealed class Status {
    data object Loading : Status()
    data object Success : Status()
    data object Error : Status()
    data object Warning : Status()
    data object Info : Status()
    data object PinRequired : Status()
    data object PukRequired : Status()
}
