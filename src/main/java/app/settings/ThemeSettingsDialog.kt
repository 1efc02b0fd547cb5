/*
 * Shows a non-cancelable dialog whose radio group offers day, dark or system theme, with the
 * stored mode pre-checked. Picking an option applies the theme, saves it to ThemeModePreferences
 * and dismisses the dialog; Cancel only dismisses it. The view binding is created in
 * onCreateDialog and cleared in onDestroy, so it may be used only between those calls.
 */
package app.settings

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import databinding.DialogThemeSettingsBinding
import settingsui.R
import theme.ThemeModePreferences
import theme.ThemeModePreferences.ThemeMode
import theme.ThemeSettings

class ThemeSettingsDialog : DialogFragment() {
    /* ktlint-disable property-naming */
    private var _binding: DialogThemeSettingsBinding? = null
    /* ktlint-enable property-naming */
    private val binding: DialogThemeSettingsBinding get() {
        // Throws if accessed before onCreateDialog or after onDestroy.
        return _binding!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        _binding = DialogThemeSettingsBinding.inflate(layoutInflater)
        // Setting this on the fragment keeps back presses and outside touches from closing the
        // dialog; only the buttons or a radio choice dismiss it.
        isCancelable = false
        return AlertDialog.Builder(requireContext()).apply {
            setView(binding.content)
            setCancelable(false)
            setNegativeButton(android.R.string.cancel) { dialog, which ->
                onCancelClicked(
                    dialog,
                    which
                )
            }
            updateSelection()
        }.create()
    }

    override fun onDestroy() {
        super.onDestroy()
        _binding = null
    }

    private fun updateSelection() {
        // Clears any restored check so that exactly one option is set below.
        binding.radioGroupTheme.clearCheck()
        when (ThemeModePreferences.getThemeMode(context)) {
            ThemeMode.FORCE_DAY_MODE -> {
                binding.radioDayMode.isChecked = true
            }
            ThemeMode.FORCE_DARK_MODE -> {
                binding.radioDarkMode.isChecked = true
            }
            else -> {
                // Any other stored mode, including the default, falls back to the system option.
                binding.radioSystemMode.isChecked = true
            }
        }
        // The listener is attached after the initial check, so pre-selecting the saved mode does
        // not apply it again or close the dialog.
        binding.radioGroupTheme.setOnCheckedChangeListener { group, checkedId ->
            onRadioChanged(
                this,
                group,
                checkedId
            )
        }
    }

    private fun onCancelClicked(dialog: DialogInterface, which: Int) {
        dismiss()
    }

    companion object {
        private fun onRadioChanged(
            dialog: ThemeSettingsDialog,
            group: RadioGroup,
            checkedId: Int
        ) {
            // An unknown id changes nothing, but the dialog is still dismissed.
            when (checkedId) {
                R.id.radio_day_mode -> {
                    ThemeSettings.applyDayMode()
                    ThemeModePreferences.setThemeMode(dialog.context, ThemeMode.FORCE_DAY_MODE)
                }
                R.id.radio_dark_mode -> {
                    ThemeSettings.applyDarkMode()
                    ThemeModePreferences.setThemeMode(dialog.context, ThemeMode.FORCE_DARK_MODE)
                }
                R.id.radio_system_mode -> {
                    ThemeSettings.applySystemMode()
                    ThemeModePreferences.setThemeMode(
                        dialog.context,
                        ThemeMode.DEFAULT_MODE_FROM_ANDROID_SETTINGS
                    )
                }
            }
            dialog.dismiss()
        }
    }
}
