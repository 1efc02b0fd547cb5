package de.zalriza.android.adc.boxlogin

/**
 * The login handler of a LoginDialog that neither has one set nor finds one in its target
 * fragment or context; cleared when the dialog's owner is destroyed (ViewActionHandlerRemover).
 */
internal object ViewActionHandlerHolder {
    var handler: BoxLoginViewActionHandler? = null
}
