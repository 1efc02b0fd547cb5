/*
 * Shows the wizard step that asks the user to plug the repeater into power. Render picks a hint
 * text and an image from the view model and hands them to TurnOnRepeaterScreen, which lays out a
 * title and three numbered steps. A saveable boolean state is created in TurnOnRepeaterScreen and
 * passed down to the first step's button. The button toggles that flag and dismissing the sheet
 * clears it, so both sides read and write the same state. While the flag is true, a full-size
 * bottom sheet shows a two-page pager of hints that draw device images over background pictures.
 */
package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.fds.textviews.Body1Text
import app.fds.textviews.FdsBody2Regular
import app.fds.textviews.FdsH3SemiBold
import app.fds.textviews.FdsNumberedListItem
import app.wizard.WizardStep
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonVariant
import de.zalriza.android.adc.fds.molecules.controls.button.fdsButton
import de.zalriza.android.one.pelririo.R
import de.zalriza.android.one.pelririo.milevik.MileVikSetupViewModel
import de.zalriza.android.one.pelririo.views.Illustration
import de.zalriza.android.one.pelririo.views.WizardPageScaffold
import lists.FdsList
import sheet.AvmModalBottomSheet
import stephandler.StepHandler
import ui.sheet.SheetSize
import ui.theme.AvmThemeAccessor

/**
 * Wizard step registered under its route and screen names; being completed from the start means
 * the wizard never waits on user input here.
 */
class WizardStepMileVikConnectRepeaterToPower(
    private val viewModel: MileVikSetupViewModel,
) : WizardStep(
        "MileVikModule_route_connect_repeater_to_power",
        "ee_screen_more_repeater_connect_to_power",
        // An information page: next is enabled from the start.
        isCompleted = true,
    ) {
    @Composable
    override fun Render(stepHandler: StepHandler) {
        // Runs on every recomposition, so the continue button is shown whenever this step is
        // rendered.
        stepHandler.setContinueVisible(true)
        val repeaterInfo = viewModel.repeaterInfo()
        // A null repeaterInfo fails the == true test and takes the else branch. In the mesh case
        // the image is viewModel.logoRes(), the same drawable passed as repeaterImageRes below;
        // otherwise it is the fixed plug_in_repeater_socket drawable.
        val plugInSocket =
            if (repeaterInfo?.isMeshMaster == true) {
                stringResource(R.string.pd_plug_in_meshed_repeater_to_power_desc) to viewModel.logoRes()
            } else {
                stringResource(R.string.pd_plug_in_repeater_to_power_desc) to R.drawable.plug_in_repeater_socket
            }
        // The pair's second value becomes the step-1 illustration and its first value the hint
        // text inside the sheet; devicesCount feeds the format argument of both the title and the
        // step-1 text.
        TurnOnRepeaterScreen(
            turnOnImageRes = plugInSocket.second,
            repeaterImageRes = viewModel.logoRes(),
            titleArg = viewModel.devicesCount(),
            positioningHint = plugInSocket.first,
            boxImageRes = viewModel.deviceIconRes(),
        )
    }

    /**
     * The base refresh runs before the view model reloads its data.
     */
    override fun onRefresh() {
        super.onRefresh()
        viewModel.refresh()
    }
}

// Edge length of the device images inside the hint illustrations.
private val hintImageSize = 48.dp

/**
 * Column holding a title and a two-page carousel: positioning hints first, disturbance hints
 * second.
 */
@Composable
private fun PositioningHintsView(positioningHint: String, boxImageRes: Int, repeaterImageRes: Int) {
    Column {
        FdsH3SemiBold(text = stringResource(2131887994), fillWidth = false)
        // List order is page order.
        val pagerState = rememberPagerState(pageCount = { 2 })
        // pageCount is fixed at 2, so the else branch only ever receives page 1.
        HorizontalPager(state = pagerState) { page ->
            when (page) {
                0 -> positioningPage(positioningHint, boxImageRes, repeaterImageRes)
                else -> disturbancePage(repeaterImageRes)
            }
        }
    }
}

/** This page always shows a note below the description. */
@Composable
private fun positioningPage(positioningHint: String, boxImageRes: Int, repeaterImageRes: Int) {
    WizardBottomSheetView(
        image = { BoxPositionHintsView(boxImageRes, repeaterImageRes) },
        title = stringResource(2131888058),
        description = positioningHint,
        note = stringResource(2131887423),
    )
}

/** This page never shows a note. */
@Composable
private fun disturbancePage(repeaterImageRes: Int) {
    WizardBottomSheetView(
        image = { AvoidDisturbanceHintsView(repeaterImageRes) },
        title = stringResource(2131887903),
        description = stringResource(2131887422),
    )
}

/**
 * The screen: a title, then three numbered steps; the first one holds the hints button and the
 * illustration. The button opens the positioning hints in a full-size sheet.
 */
@Composable
private fun TurnOnRepeaterScreen(turnOnImageRes: Int, repeaterImageRes: Int, titleArg: Int, positioningHint: String, boxImageRes: Int) {
    WizardPageScaffold {
        // rememberSaveable keeps the flag across configuration changes; it starts false, so the
        // sheet is closed when the screen first appears.
        val hintsVisible = rememberSaveable { createHintsVisibleState() }
        if (areHintsVisible(hintsVisible)) {
            // The sheet is composed only while the flag is true; onDismissRequest resets it, which
            // removes the sheet on the next recomposition.
            AvmModalBottomSheet(
                onDismissRequest = { hideHints(hintsVisible) },
                sheetSize = SheetSize.FULL,
            ) {
                PositioningHintsView(positioningHint, boxImageRes, repeaterImageRes)
            }
        }
        FdsH3SemiBold(text = stringResource(2131888069, titleArg), fillWidth = false)
        FdsList {
            turnOnStepsList(titleArg, hintsVisible, turnOnImageRes)
        }
    }
}

private fun createHintsVisibleState(): MutableState<Boolean> {
    return mutableStateOf(false)
}

/** Only the first item has extra content, the hints button and the illustration. */
@Composable
private fun turnOnStepsList(titleArg: Int, hintsVisible: MutableState<Boolean>, turnOnImageRes: Int) {
    // titleArg is the format argument of step 1's text, the same count used in the screen title.
    FdsNumberedListItem(1, stringResource(2131887712, titleArg)) {
        firstStepContent(hintsVisible, turnOnImageRes)
    }
    // Items 2 and 3 carry text only.
    FdsNumberedListItem(2, stringResource(2131887799))
    FdsNumberedListItem(3, stringResource(2131887331))
}

@Composable
private fun firstStepContent(hintsVisible: MutableState<Boolean>, turnOnImageRes: Int) {
    // The button shares the flag that TurnOnRepeaterScreen reads to show the sheet.
    fdsButton(
        text = stringResource(2131886283),
        variant = ButtonVariant.TERTIARY,
        iconResId = 2131231380,
        onClick = { toggleHints(hintsVisible) },
    )
    Illustration(imageRes = turnOnImageRes, fillWidth = true)
}

private fun toggleHints(hintsVisible: MutableState<Boolean>): Unit {
    // Reads the current value and writes its inverse, so each click flips the flag once.
    setHintsVisible(hintsVisible, !areHintsVisible(hintsVisible))
}

private fun areHintsVisible(hintsVisible: MutableState<Boolean>): Boolean {
    return hintsVisible.value
}

private fun setHintsVisible(hintsVisible: MutableState<Boolean>, visible: Boolean): Unit {
    hintsVisible.value = visible
}

private fun hideHints(hintsVisible: MutableState<Boolean>): Unit {
    setHintsVisible(hintsVisible, false)
}

/**
 * Scrollable column made of an image, a title, a description and an optional note; an omitted
 * note shows nothing.
 */
@Composable
private fun WizardBottomSheetView(image: @Composable () -> Unit, title: String, description: String, note: String? = null) {
    // Each call remembers its own scroll state, so the two pager pages scroll independently.
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        image()
        FdsH3SemiBold(text = title, fillWidth = false)
        Body1Text(text = description)
        // A null note leaves out the text entirely rather than rendering an empty line.
        if (note != null) {
            FdsBody2Regular(text = note)
        }
    }
}

@Composable
private fun AvoidDisturbanceHintsView(repeaterImageRes: Int) {
    HintBackground(2131231008) {
        // CenterStart comes from the BoxScope of HintBackground. Padding is applied before size,
        // so the image keeps its 48dp size and is moved in by the medium spacing.
        Image(
            painterResource(repeaterImageRes),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterStart)
                .padding(start = AvmThemeAccessor.spacings.medium)
                .size(hintImageSize),
        )
    }
}

@Composable
private fun BoxPositionHintsView(boxImageRes: Int, repeaterImageRes: Int) {
    HintBackground(2131231432) {
        // matchParentSize gives the row the box's size, which the background image sets, so the
        // images are centred vertically on that picture without making the box any larger.
        Row(
            modifier = Modifier
                .matchParentSize()
                .padding(horizontal = AvmThemeAccessor.spacings.medium),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(painterResource(boxImageRes), contentDescription = null, modifier = Modifier.size(hintImageSize))
            // Both spacers share the width left after the two 48dp images in the ratio 0.34 to
            // 0.5. For example, an inner width of 300dp leaves 204dp: about 83dp goes between the
            // images and about 121dp goes after the repeater.
            Spacer(Modifier.weight(0.34f))
            Image(painterResource(repeaterImageRes), contentDescription = null, modifier = Modifier.size(hintImageSize))
            Spacer(Modifier.weight(0.5f))
        }
    }
}

/**
 * Full-width box that draws `imageRes` as a background and then calls `content` on top of it.
 */
@Composable
private fun HintBackground(imageRes: Int, modifier: Modifier = Modifier, content: @Composable BoxScope.() -> Unit) {
    // A modifier from the caller is applied first and fillMaxWidth is chained after it.
    Box(modifier = modifier.fillMaxWidth()) {
        // FillWidth scales the picture to the full width while keeping its aspect ratio, so its
        // height sets the box height.
        Image(
            painterResource(imageRes),
            contentDescription = null,
            modifier = Modifier.fillMaxWidth(),
            contentScale = ContentScale.FillWidth,
        )
        // The content is drawn after the background, so it lies on top of the picture.
        content()
    }
}
