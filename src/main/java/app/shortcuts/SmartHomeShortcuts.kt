/*
 * Removes the dynamic smart-home launcher shortcut by its ID; a null context or missing
 * ShortcutManager makes the call do nothing.
 */
package app.shortcuts

import android.content.Context
import android.content.pm.ShortcutManager

object SmartHomeShortcuts {
    private val SHORTCUT_ID = "SHORTCUT_SMART_HOME"

    fun clearSmartHomeShortcut(applicationContext: Context?) {
        applicationContext?.getSystemService(ShortcutManager::class.java)?.removeDynamicShortcuts(listOf(SHORTCUT_ID))
    }
}
