/*
 * Composable getters that return AppTheme colors, used as default text, sub-text and error colors.
 */
package fds.atoms

import androidx.compose.runtime.Composable
import ui.theme.AppTheme

@Suppress("unused")
@Composable
fun getDefaultSubTextColor() = AppTheme.colors.subText

@Composable
fun getDefaultTextColor() = AppTheme.colors.text

@Composable
fun getDefaultErrorTextColor() = AppTheme.colors.error
