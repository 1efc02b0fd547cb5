/*
 * Holds composable lambdas as fixed values for the wizard step rendered by CableNoCableScreen.
 * noCableContent lays out a title, a subtitle, an image and three bullet items, all taken from
 * string and drawable resources. scaffoldedScreen hands screenContent to the wizard scaffold as
 * its body.
 */
package de.zalriza.android.one.pelririo.modules.galmerex.cable

import app.fds.textviews.Body1Text
import app.fds.textviews.FdsBulletListItem

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import de.zalriza.android.adc.molecules.AvmInfoTitleText
import de.zalriza.android.adc.wizard.WizardScreenScaffold as wizardScreenScaffold
import de.zalriza.android.one.pelririo.R

import ui.theme.AvmThemeAccessor

/**
 * Because this is an object, each lambda is created once and the same instance is returned on
 * every access.
 */
internal object ComposableSingletonsWizardStepCableNoCable {
  /**
   * As a ColumnScope extension, it can only be invoked inside a column scope. The call order is
   * the top-to-bottom order on screen, and theme spacings separate the title from the subtitle and
   * pad the image vertically.
   */
  val noCableContent: @Composable ColumnScope.() -> Unit = {
    AvmInfoTitleText(
      modifier = Modifier.padding(
        bottom = AvmThemeAccessor.spacings.headlineToBody,
      ),
      title = stringResource(id = R.string.postpaid_wizard_cable_no_cable_title),
    )
    Body1Text(
      text = stringResource(id = R.string.postpaid_wizard_cable_no_cable_subtitle),
    )
    Image(
      painter = painterResource(id = R.drawable.cabledose_222),
      contentDescription = "",
      modifier = Modifier
        .padding(
          vertical = AvmThemeAccessor.spacings.bodyToSubtitle,
        ),
    )
    FdsBulletListItem(
      text = stringResource(id = R.string.postpaid_wizard_cable_no_cable_list_item_one),
    )
    FdsBulletListItem(
      text = stringResource(id = R.string.postpaid_wizard_cable_no_cable_list_item_two),
    )
    FdsBulletListItem(
      text = stringResource(id = R.string.postpaid_wizard_cable_no_cable_list_item_three),
    )
  }

  /**
   * This has the content type the scaffold expects, a composable taking PaddingValues, and it
   * renders CableNoCableScreen.
   */
  private val screenContent: @Composable (PaddingValues) -> Unit = {
    CableNoCableScreen()
  }

  // Shows the screen inside the wizard scaffold.
  private val scaffoldedScreen: @Composable () -> Unit = {
    wizardScreenScaffold(
      content = screenContent,
    )
  }
}
