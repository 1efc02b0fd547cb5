package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import androidx.compose.foundation.O0_2
import androidx.compose.foundation.e0_2
import androidx.compose.foundation.layout.D_2
import androidx.compose.foundation.layout.F0_2
import androidx.compose.foundation.layout.G_2
import androidx.compose.foundation.layout.H_2
import androidx.compose.foundation.layout.R0_2
import androidx.compose.foundation.layout.U0_2
import androidx.compose.foundation.layout.V0_2
import androidx.compose.foundation.layout.X0_2
import androidx.compose.foundation.layout.a1_2
import androidx.compose.foundation.layout.h_2
import androidx.compose.foundation.layout.v_2
import androidx.compose.foundation.layout.w_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.m_2
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.t2_2
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.e_2
import androidx.compose.ui.graphics.painter.b_2
import androidx.compose.ui.k_2
import androidx.compose.ui.layout.l_2
import androidx.compose.ui.node.g_2
import de.zalriza.android.adc.fds.molecules.controls.button.ButtonStyle
import de.zalriza.android.adc.fds.molecules.controls.button.Buttons
import de.zalriza.android.adc.molecules.CarouselView
import de.zalriza.android.one.pelririo.views.IllustrationView
import de.zalriza.android.one.pelririo.views.WizardPageScaffoldView
import fds.BodyText
import fds.NoteText
import fds.NumberedListItemView
import fds.Palette
import fds.TitleText
import lists.FdsListView
import p1.j_2
import sheets.BottomSheetView
import ui.sheet.SheetSize
import theme.Theme

// Edge length of the device images inside the hint illustrations.
private val hintImageSize = t1.i_2.k(48)

/**
 * Restart entry for HintBackground. Bit 0 is set on the original `changed` so the re-run never
 * skips, and the same `default` mask is passed again, so an omitted modifier stays omitted.
 */
private fun hintBackgroundRestart(imageRes: Int, modifier: Modifier?, content: (v_2, Composer, Int) -> Unit, changed: Int, default: Int, composer: Composer, scopeChanged: Int): Unit {
    HintBackground(imageRes, modifier, content, composer, updateChangedFlags(changed or 1), default)
}

/**
 * Column holding a title and a two-page carousel: positioning hints first, disturbance hints
 * second. Each argument has a three-bit slot in `changed`: positioningHint at bits 1–3,
 * boxImageRes at 4–6 and repeaterImageRes at 7–9. Bit 0 forces execution.
 */
private fun PositioningHintsView(positioningHint: String, boxImageRes: Int, repeaterImageRes: Int, composer: Composer, changed: Int) {
    var dirty = changed
    val restartComposer = composer.startRestartGroup(217088609)
    // A slot the caller left at zero is filled by comparing with the remembered value: 4 means
    // different, 2 means same. Slots the caller already filled are kept.
    if ((dirty and 6) == 0) {
        dirty = dirty or (if (restartComposer.changed(positioningHint)) 4 else 2)
    }
    if ((dirty and 48) == 0) {
        dirty = dirty or (if (restartComposer.changed(boxImageRes)) 32 else 16)
    }
    if ((dirty and 384) == 0) {
        dirty = dirty or (if (restartComposer.changed(repeaterImageRes)) 256 else 128)
    }
    // 147 masks bit 0 plus the "same" bit of each of the three slots. If nothing changed, dirty =
    // 2|16|128 = 146 and the body is skipped. Any changed argument, or bit 0, makes the values
    // differ and the body runs.
    if (restartComposer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
        if (isTraceInProgress()) {
            traceEventStart(217088609, dirty, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.PositioningHintsView (WizardStepMileVikConnectRepeaterToPower.kt:150)")
        }
        val modifier = Modifier
        val measurePolicy = D_2.a(h_2.a.i(), e_2.a.k(), restartComposer, 0)
        val hashCode = m_2.b(restartComposer, 0).hashCode()
        val localMap = restartComposer.currentCompositionLocalMap
        val materializedModifier = k_2.e(restartComposer, modifier)
        val nodeCompanion = g_2.g_4
        val factory = nodeCompanion.b()
        if (restartComposer.applier == null) {
            m_2.d()
        }
        restartComposer.startReusableNode()
        if (restartComposer.inserting) {
            restartComposer.createNode(factory)
        } else {
            restartComposer.useNode()
        }
        val updater = t2_2.b(restartComposer)
        t2_2.f(updater, measurePolicy, nodeCompanion.d())
        t2_2.f(updater, localMap, nodeCompanion.f())
        t2_2.c(updater, hashCode, nodeCompanion.c())
        t2_2.d(updater, nodeCompanion.a())
        t2_2.f(updater, materializedModifier, nodeCompanion.e())
        val columnScope = H_2.a
        TitleText.Title(e1.g_2.c(2131887994, restartComposer, 6), null, false, null, 0, 0L, 0, 0, restartComposer, 384, 250)
        // List order is page order. Each page is a remembered composable lambda keyed by its own
        // constant, so the pages keep their identity across recompositions.
        CarouselView.Carousel(listOf(K0.m_2.d(-1041548096, true, { pageComposer: Composer, pageChanged: Int ->
            positioningPage(positioningHint, boxImageRes, repeaterImageRes, pageComposer, pageChanged)
        }, restartComposer, 54), K0.m_2.d(787658241, true, { pageComposer: Composer, pageChanged: Int ->
            disturbancePage(repeaterImageRes, pageComposer, pageChanged)
        }, restartComposer, 54)), restartComposer, 6)
        restartComposer.endNode()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        restartComposer.skipToGroupEnd()
    }
    // Registers how to re-run this function on its own. The closure holds the original `changed`,
    // not `dirty`, and the restart adds bit 0.
    restartComposer.endRestartGroup()?.updateScope { scopeComposer, scopeChanged ->
        positioningHintsViewRestart(positioningHint, boxImageRes, repeaterImageRes, changed, scopeComposer, scopeChanged)
    }
}

private fun positioningPage(positioningHint: String, boxImageRes: Int, repeaterImageRes: Int, composer: Composer, changed: Int) {
    // 3 masks bit 0 and the "same" bit of slot 0. A value of exactly 2 means the caller reported
    // no change, so the page is skipped.
    if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        if (isTraceInProgress()) {
            traceEventStart(-1041548096, changed, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.PositioningHintsView.<anonymous>.<anonymous> (WizardStepMileVikConnectRepeaterToPower.kt:160)")
        }
        // Passes a note and default mask 0, so this page always shows a note below the
        // description.
        WizardBottomSheetView(K0.m_2.d(1236209443, true, { imageComposer: Composer, imageChanged: Int -> positioningPageImage(boxImageRes, repeaterImageRes, imageComposer, imageChanged) }, composer, 54) as (Composer, Int) -> Unit, e1.g_2.c(2131888058, composer, 6), positioningHint, e1.g_2.c(2131887423, composer, 6), composer, 6, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}

private fun positioningPageImage(boxImageRes: Int, repeaterImageRes: Int, composer: Composer, changed: Int) {
    if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        if (isTraceInProgress()) {
            traceEventStart(1236209443, changed, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.PositioningHintsView.<anonymous>.<anonymous>.<anonymous> (WizardStepMileVikConnectRepeaterToPower.kt:161)")
        }
        BoxPositionHintsView(boxImageRes, repeaterImageRes, composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}

private fun disturbancePage(repeaterImageRes: Int, composer: Composer, changed: Int) {
    if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        if (isTraceInProgress()) {
            traceEventStart(787658241, changed, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.PositioningHintsView.<anonymous>.<anonymous> (WizardStepMileVikConnectRepeaterToPower.kt:168)")
        }
        // Passes null for the note and sets default bit 8, so this page never shows a note.
        WizardBottomSheetView(K0.m_2.d(-1229551516, true, { imageComposer: Composer, imageChanged: Int -> disturbancePageImage(repeaterImageRes, imageComposer, imageChanged) }, composer, 54) as (Composer, Int) -> Unit, e1.g_2.c(2131887903, composer, 6), e1.g_2.c(2131887422, composer, 6), null, composer, 6, 8)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}

private fun disturbancePageImage(repeaterImageRes: Int, composer: Composer, changed: Int) {
    if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        if (isTraceInProgress()) {
            traceEventStart(-1229551516, changed, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.PositioningHintsView.<anonymous>.<anonymous>.<anonymous> (WizardStepMileVikConnectRepeaterToPower.kt:169)")
        }
        AvoidDisturbanceHintsView(repeaterImageRes, composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}

/**
 * Restart entry for PositioningHintsView: bit 0 is forced so the body runs even if the arguments
 * look unchanged.
 */
private fun positioningHintsViewRestart(positioningHint: String, boxImageRes: Int, repeaterImageRes: Int, changed: Int, composer: Composer, scopeChanged: Int): Unit {
    PositioningHintsView(positioningHint, boxImageRes, repeaterImageRes, composer, updateChangedFlags(changed or 1))
}

/**
 * Screen with five arguments. The slots sit at bits 1–3, 4–6, 7–9, 10–12 and 13–15, in parameter
 * order.
 */
private fun TurnOnRepeaterScreen(turnOnImageRes: Int, repeaterImageRes: Int, titleArg: Int, positioningHint: String, boxImageRes: Int, composer: Composer, changed: Int) {
    var dirty = changed
    val restartComposer = composer.startRestartGroup(-2077480571)
    if ((dirty and 6) == 0) {
        dirty = dirty or (if (restartComposer.changed(turnOnImageRes)) 4 else 2)
    }
    // Reading `changed` instead of `dirty` gives the same result here, because earlier steps only
    // set bits in other slots.
    if ((changed and 48) == 0) {
        dirty = dirty or (if (restartComposer.changed(repeaterImageRes)) 32 else 16)
    }
    if ((changed and 384) == 0) {
        dirty = dirty or (if (restartComposer.changed(titleArg)) 256 else 128)
    }
    if ((changed and 3072) == 0) {
        dirty = dirty or (if (restartComposer.changed(positioningHint)) 2048 else 1024)
    }
    if ((changed and 24576) == 0) {
        dirty = dirty or (if (restartComposer.changed(boxImageRes)) 16384 else 8192)
    }
    // 9363 is bit 0 plus the "same" bit of all five slots. With no changes dirty =
    // 2|16|128|1024|8192 = 9362, and the whole scaffold is skipped.
    if (restartComposer.shouldExecute((dirty and 9363) != 9362, dirty and 1)) {
        if (isTraceInProgress()) {
            traceEventStart(-2077480571, dirty, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.TurnOnRepeaterScreen (WizardStepMileVikConnectRepeaterToPower.kt:92)")
        }
        WizardPageScaffoldView.WizardPageScaffold(K0.m_2.d(-1799160488, true, { scaffoldScope: G_2, contentComposer: Composer, contentChanged: Int -> turnOnRepeaterScreenContent(titleArg, positioningHint, boxImageRes, repeaterImageRes, turnOnImageRes, scaffoldScope, contentComposer, contentChanged) }, restartComposer, 54) as (G_2, Composer, Int) -> Unit, restartComposer, 6)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        restartComposer.skipToGroupEnd()
    }
    restartComposer.endRestartGroup()?.updateScope { scopeComposer, scopeChanged -> turnOnRepeaterScreenRestart(turnOnImageRes, repeaterImageRes, titleArg, positioningHint, boxImageRes, changed, scopeComposer, scopeChanged) }
}

private fun turnOnRepeaterScreenContent(titleArg: Int, positioningHint: String, boxImageRes: Int, repeaterImageRes: Int, turnOnImageRes: Int, scaffoldScope: G_2, composer: Composer, changed: Int) {
    // 17 masks bit 0 and the "same" bit of slot 1. Slot 0 belongs to the scaffold scope and takes
    // no part in the skip test.
    if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
        if (isTraceInProgress()) {
            traceEventStart(-1799160488, changed, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.TurnOnRepeaterScreen.<anonymous> (WizardStepMileVikConnectRepeaterToPower.kt:94)")
        }
        // No inputs are given, so the saved visibility state is never reset by a key change.
        val inputs = arrayOf<Any>()
        var initialState = composer.rememberedValue()
        val composerCompanion = Composer.Companion
        // The factory lambda is cached in the slot table. Later compositions then hand the same
        // instance to the state call and do not allocate a new one.
        if (initialState === composerCompanion.Empty) {
            initialState = { createHintsVisibleState() }
            composer.updateRememberedValue(initialState)
        }
        // Visibility of the hints sheet. It starts false, so the sheet is hidden until the first
        // button tap.
        val hintsVisible = N0.f_2.j(inputs, initialState as () -> MutableState<Boolean>, composer, 48) as MutableState<Boolean>
        // The two branches open replace groups with different keys. Switching between them then
        // discards the sheet's slots and does not mix them with the title and list that follow.
        if (areHintsVisible(hintsVisible)) {
            composer.startReplaceGroup(-1893093050)
            val stateChanged = composer.changed(hintsVisible)
            var onDismiss = composer.rememberedValue()
            // The dismiss callback is rebuilt only when the state object itself changes, not when
            // its value flips. It keeps reading the current state.
            if (stateChanged || onDismiss === composerCompanion.Empty) {
                onDismiss = { hideHints(hintsVisible) }
                composer.updateRememberedValue(onDismiss)
            }
            // Dismissing the sheet always hides it; it never toggles.
            BottomSheetView.BottomSheet(onDismiss as () -> Unit, null, SheetSize.FULL, false, null, K0.m_2.d(837355086, true, { sheetComposer: Composer, sheetChanged: Int -> hintsSheetContent(positioningHint, boxImageRes, repeaterImageRes, sheetComposer, sheetChanged) }, composer, 54) as (Composer, Int) -> Unit, composer, 196992, 26)
        } else {
            composer.startReplaceGroup(-1897341910)
        }
        composer.endReplaceGroup()
        TitleText.Title(e1.g_2.d(2131888069, arrayOf<Any>(titleArg), composer, 6), null, false, null, 0, 0L, 0, 0, composer, 384, 250)
        FdsListView.FdsList(null, null, K0.m_2.d(2116396514, true, { listScope: G_2, listComposer: Composer, listChanged: Int -> turnOnStepsList(titleArg, hintsVisible, turnOnImageRes, listScope, listComposer, listChanged) }, composer, 54) as (G_2, Composer, Int) -> Unit, composer, 384, 3)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}

/**
 * Initial value false: the sheet is closed when the screen first appears.
 */
private fun createHintsVisibleState(): MutableState<Boolean> {
    return mutableStateOf(false)
}

private fun turnOnStepsList(titleArg: Int, hintsVisible: MutableState<Boolean>, turnOnImageRes: Int, listScope: G_2, composer: Composer, changed: Int) {
    if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
        if (isTraceInProgress()) {
            traceEventStart(2116396514, changed, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.TurnOnRepeaterScreen.<anonymous>.<anonymous> (WizardStepMileVikConnectRepeaterToPower.kt:112)")
        }
        // Only the first item has extra content, the hints button and the illustration. Its
        // default mask 60 differs from the others' 124 by 64, the bit of parameter index 6, which
        // is the content lambda. 1572864 is 3 shifted to bit 19, the start of slot 6, and marks
        // that lambda as static.
        NumberedListItemView.FdsNumberedListItem(1, e1.g_2.d(2131887712, arrayOf<Any>(titleArg), composer, 6), null, 0, null, 0L, K0.m_2.d(-1178470577, true, { itemScope: G_2, itemComposer: Composer, itemChanged: Int -> firstStepContent(hintsVisible, turnOnImageRes, itemScope, itemComposer, itemChanged) }, composer, 54) as (G_2, Composer, Int) -> Unit, composer, 1572864, 60)
        // Items 2 and 3 carry text only and leave every optional parameter at its default.
        NumberedListItemView.FdsNumberedListItem(2, e1.g_2.c(2131887799, composer, 6), null, 0, null, 0L, null, composer, 0, 124)
        NumberedListItemView.FdsNumberedListItem(3, e1.g_2.c(2131887331, composer, 6), null, 0, null, 0L, null, composer, 0, 124)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}

private fun firstStepContent(hintsVisible: MutableState<Boolean>, turnOnImageRes: Int, itemScope: G_2, composer: Composer, changed: Int) {
    if (composer.shouldExecute((changed and 17) != 16, changed and 1)) {
        if (isTraceInProgress()) {
            traceEventStart(-1178470577, changed, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.TurnOnRepeaterScreen.<anonymous>.<anonymous>.<anonymous> (WizardStepMileVikConnectRepeaterToPower.kt:119)")
        }
        val style = ButtonStyle.TERTIARY
        val text = e1.g_2.c(2131886283, composer, 6)
        val mode = j_2.b.b()
        val icon: Int? = 2131231380
        // The click handler is re-created only when a different state object arrives. A value
        // change alone keeps the cached handler.
        val stateChanged = composer.changed(hintsVisible)
        var onClick = composer.rememberedValue()
        if (stateChanged || onClick === Composer.Companion.Empty) {
            onClick = { toggleHints(hintsVisible) }
            composer.updateRememberedValue(onClick)
        }
        Buttons.FdsButton(text, null, style, false, false, mode, icon, false, 0.0F, onClick as () -> Unit, composer, 1573248, 410)
        IllustrationView.Illustration(null, turnOnImageRes, true, composer, 384, 1)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}

/**
 * The button toggles visibility: a second tap while the sheet is open closes it.
 */
private fun toggleHints(hintsVisible: MutableState<Boolean>): Unit {
    setHintsVisible(hintsVisible, !areHintsVisible(hintsVisible))
}

private fun areHintsVisible(hintsVisible: MutableState<Boolean>): Boolean {
    return hintsVisible.value
}

private fun setHintsVisible(hintsVisible: MutableState<Boolean>, visible: Boolean): Unit {
    hintsVisible.value = visible
}

/**
 * Used by the sheet's dismiss callback. Calling it when the sheet is already hidden leaves the
 * state false.
 */
private fun hideHints(hintsVisible: MutableState<Boolean>): Unit {
    setHintsVisible(hintsVisible, false)
}

/**
 * Sheet body: shows the full positioning hints carousel with the caller's hint text and images.
 */
private fun hintsSheetContent(positioningHint: String, boxImageRes: Int, repeaterImageRes: Int, composer: Composer, changed: Int) {
    if (composer.shouldExecute((changed and 3) != 2, changed and 1)) {
        if (isTraceInProgress()) {
            traceEventStart(837355086, changed, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.TurnOnRepeaterScreen.<anonymous>.<anonymous> (WizardStepMileVikConnectRepeaterToPower.kt:101)")
        }
        PositioningHintsView(positioningHint, boxImageRes, repeaterImageRes, composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}

private fun turnOnRepeaterScreenRestart(turnOnImageRes: Int, repeaterImageRes: Int, titleArg: Int, positioningHint: String, boxImageRes: Int, changed: Int, composer: Composer, scopeChanged: Int) {
    TurnOnRepeaterScreen(turnOnImageRes, repeaterImageRes, titleArg, positioningHint, boxImageRes, composer, updateChangedFlags(changed or 1))
}

/**
 * Scrollable column made of an image, a title, a description and an optional note. `default` bit 8
 * marks `note` as omitted. In that case the note counts as null, and its slot is marked static so
 * it never forces a re-run.
 */
private fun WizardBottomSheetView(image: (Composer, Int) -> Unit, title: String, description: String, note: String?, composer: Composer, changed: Int, default: Int) {
    var dirty = changed
    val restartComposer = composer.startRestartGroup(-1276719296)
    if ((dirty and 6) == 0) {
        // `image` is a function, so it is compared by instance, not by equality.
        dirty = dirty or (if (restartComposer.changedInstance(image)) 4 else 2)
    }
    if ((dirty and 48) == 0) {
        dirty = dirty or (if (restartComposer.changed(title)) 32 else 16)
    }
    if ((dirty and 384) == 0) {
        dirty = dirty or (if (restartComposer.changed(description)) 256 else 128)
    }
    var shownNote = note
    // bit 8 of the default mask means the note was not passed
    if ((default and 8) != 0) {
        // 3072 sets bits 10 and 11, the static value of slot 3. An omitted note therefore never
        // marks the call as changed.
        dirty = dirty or 3072
    } else if ((changed and 3072) == 0) {
        dirty = dirty or (if (restartComposer.changed(note)) 2048 else 1024)
    }
    // 1171 is bit 0 plus the "same" bits of the four slots. All unchanged gives 2|16|128|1024 =
    // 1170.
    if (restartComposer.shouldExecute((dirty and 1171) != 1170, dirty and 1)) {
        // Resolves the default inside the executing branch. On a skip, `shownNote` keeps the
        // passed value.
        shownNote = if ((default and 8) != 0) null else note
        if (isTraceInProgress()) {
            traceEventStart(-1276719296, dirty, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.WizardBottomSheetView (WizardStepMileVikConnectRepeaterToPower.kt:185)")
        }
        val scrollModifier = O0_2.i(Modifier, O0_2.d(0, restartComposer, 0, 1), false, null, false, 14, null)
        val measurePolicy = D_2.a(h_2.a.i(), e_2.a.k(), restartComposer, 0)
        val hashCode = m_2.b(restartComposer, 0).hashCode()
        val localMap = restartComposer.currentCompositionLocalMap
        val materializedModifier = k_2.e(restartComposer, scrollModifier)
        val nodeCompanion = g_2.g_4
        val factory = nodeCompanion.b()
        if (restartComposer.applier == null) {
            m_2.d()
        }
        restartComposer.startReusableNode()
        if (restartComposer.inserting) {
            restartComposer.createNode(factory)
        } else {
            restartComposer.useNode()
        }
        val updater = t2_2.b(restartComposer)
        t2_2.f(updater, measurePolicy, nodeCompanion.d())
        t2_2.f(updater, localMap, nodeCompanion.f())
        t2_2.c(updater, hashCode, nodeCompanion.c())
        t2_2.d(updater, nodeCompanion.a())
        t2_2.f(updater, materializedModifier, nodeCompanion.e())
        val columnScope = H_2.a
        // Forwards only slot 0 (mask 14 = bits 1–3), the change state of `image`, to the image
        // lambda.
        image(restartComposer, dirty and 14)
        // Shifting by 3 moves `title`'s slot (bits 4–6) into slot 0 of the call. The description
        // below is shifted by 6 for the same reason.
        TitleText.Title(title, null, false, null, 0, 0L, 0, 0, restartComposer, (dirty shr 3) and 14, 254)
        BodyText.Body(description, null, null, 0, 0L, 0, 0, restartComposer, (dirty shr 6) and 14, 126)
        // Both branches open a replace group under adjacent keys. Showing or hiding the note then
        // never shifts the slots of other content.
        if (shownNote == null) {
            restartComposer.startReplaceGroup(-152251983)
            restartComposer.endReplaceGroup()
        } else {
            restartComposer.startReplaceGroup(-152251982)
            NoteText.Note(shownNote, null, null, 0, Palette.Colors.instance.noteColor(restartComposer, Palette.Colors.stable), 0, 0, restartComposer, 0, 110)
            restartComposer.endReplaceGroup()
        }
        restartComposer.endNode()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        restartComposer.skipToGroupEnd()
    }
    // Captured after the default is resolved. The restart then passes the same note together with
    // the unchanged `default` mask.
    val restartNote = shownNote
    restartComposer.endRestartGroup()?.updateScope { scopeComposer, scopeChanged -> wizardBottomSheetViewRestart(image, title, description, restartNote, changed, default, scopeComposer, scopeChanged) }
}

private fun wizardBottomSheetViewRestart(image: (Composer, Int) -> Unit, title: String, description: String, note: String?, changed: Int, default: Int, composer: Composer, scopeChanged: Int): Unit {
    WizardBottomSheetView(image, title, description, note, composer, updateChangedFlags(changed or 1), default)
}

/**
 * Public entry to the private screen. The caller's `changed` mask is passed through unchanged, so
 * the caller must follow the same five-slot layout.
 */
fun accessTurnOnRepeaterScreen(turnOnImageRes: Int, repeaterImageRes: Int, titleArg: Int, positioningHint: String, boxImageRes: Int, composer: Composer, changed: Int): Unit {
    TurnOnRepeaterScreen(turnOnImageRes, repeaterImageRes, titleArg, positioningHint, boxImageRes, composer, changed)
}

/**
 * Hint illustration for the disturbance page: a fixed background image with the repeater image
 * drawn on top.
 */
private fun AvoidDisturbanceHintsView(repeaterImageRes: Int, composer: Composer, changed: Int) {
    val restartComposer = composer.startRestartGroup(995318889)
    // With one argument the check fits in one expression: slot 0 is filled only if the caller left
    // it zero.
    val dirty = if ((changed and 6) == 0) changed or (if (restartComposer.changed(repeaterImageRes)) 4 else 2) else changed
    if (restartComposer.shouldExecute((dirty and 3) != 2, dirty and 1)) {
        if (isTraceInProgress()) {
            traceEventStart(995318889, dirty, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.AvoidDisturbanceHintsView (WizardStepMileVikConnectRepeaterToPower.kt:235)")
        }
        // Mask 390 is 6|128|256. The image resource is marked static (6), the omitted modifier
        // slot gets 128, and the content slot gets 256. Default mask 2 marks the modifier as
        // omitted.
        HintBackground(2131231008, null, K0.m_2.d(-1120714482, true, { hintScope: v_2, hintComposer: Composer, hintChanged: Int -> avoidDisturbanceHintsContent(repeaterImageRes, hintScope, hintComposer, hintChanged) }, restartComposer, 54) as (v_2, Composer, Int) -> Unit, restartComposer, 390, 2)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        restartComposer.skipToGroupEnd()
    }
    restartComposer.endRestartGroup()?.updateScope { scopeComposer, scopeChanged -> avoidDisturbanceHintsViewRestart(repeaterImageRes, changed, scopeComposer, scopeChanged) }
}

private fun avoidDisturbanceHintsContent(repeaterImageRes: Int, hintScope: v_2, composer: Composer, changed: Int): Unit {
    // Here slot 0 is the scope passed in by HintBackground. 19 below masks bit 0 and the "same"
    // bits of slots 0 and 1.
    val dirty = if ((changed and 6) == 0) changed or (if (composer.changed(hintScope)) 4 else 2) else changed
    if (composer.shouldExecute((dirty and 19) != 18, dirty and 1)) {
        if (isTraceInProgress()) {
            traceEventStart(-1120714482, dirty, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.AvoidDisturbanceHintsView.<anonymous> (WizardStepMileVikConnectRepeaterToPower.kt:237)")
        }
        e0_2.c(e1.d_2.c(repeaterImageRes, composer, 0), null, X0_2.r(F0_2.r(hintScope.a(Modifier, e_2.a.h()), Theme.instance.spacing(composer, Theme.stable).imageStartPadding(), 0.0F, 0.0F, 0.0F, 14, null), hintImageSize), null, null, 0.0F, null, composer, b_2.g or 48, 120)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}

private fun avoidDisturbanceHintsViewRestart(repeaterImageRes: Int, changed: Int, composer: Composer, scopeChanged: Int) {
    AvoidDisturbanceHintsView(repeaterImageRes, composer, updateChangedFlags(changed or 1))
}

/**
 * Hint illustration for the positioning page: a fixed background with a row of the box image and
 * the repeater image, each `hintImageSize` wide.
 */
private fun BoxPositionHintsView(boxImageRes: Int, repeaterImageRes: Int, composer: Composer, changed: Int) {
    val restartComposer = composer.startRestartGroup(-1577560507)
    var dirty = changed
    if ((changed and 6) == 0) {
        dirty = dirty or (if (restartComposer.changed(boxImageRes)) 4 else 2)
    }
    if ((changed and 48) == 0) {
        dirty = dirty or (if (restartComposer.changed(repeaterImageRes)) 32 else 16)
    }
    // Two slots: 19 = 1|2|16. No change gives 2|16 = 18, and the body is skipped.
    if (restartComposer.shouldExecute((dirty and 19) != 18, dirty and 1)) {
        if (isTraceInProgress()) {
            traceEventStart(-1577560507, dirty, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.BoxPositionHintsView (WizardStepMileVikConnectRepeaterToPower.kt:208)")
        }
        HintBackground(2131231432, null, K0.m_2.d(-1645819648, true, { hintScope: v_2, hintComposer: Composer, hintChanged: Int -> boxPositionHintsContent(boxImageRes, repeaterImageRes, hintScope, hintComposer, hintChanged) }, restartComposer, 54) as (v_2, Composer, Int) -> Unit, restartComposer, 390, 2)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        restartComposer.skipToGroupEnd()
    }
    restartComposer.endRestartGroup()?.updateScope { scopeComposer, scopeChanged -> boxPositionHintsViewRestart(boxImageRes, repeaterImageRes, changed, scopeComposer, scopeChanged) }
}

private fun boxPositionHintsContent(boxImageRes: Int, repeaterImageRes: Int, hintScope: v_2, composer: Composer, changed: Int): Unit {
    val dirty = if ((changed and 6) == 0) changed or (if (composer.changed(hintScope)) 4 else 2) else changed
    if (composer.shouldExecute((dirty and 19) != 18, dirty and 1)) {
        if (isTraceInProgress()) {
            traceEventStart(-1645819648, dirty, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.BoxPositionHintsView.<anonymous> (WizardStepMileVikConnectRepeaterToPower.kt:210)")
        }
        val modifier = Modifier
        // The row is placed using the scope from HintBackground and gets the theme's horizontal
        // row padding.
        val rowModifier = F0_2.p(hintScope.b(modifier), Theme.instance.spacing(composer, Theme.stable).rowHorizontalPadding(), 0.0F, 2, null)
        val verticalAlignment = e_2.a.i()
        val measurePolicy = R0_2.b(h_2.a.h(), verticalAlignment, composer, 48)
        val hashCode = m_2.b(composer, 0).hashCode()
        val localMap = composer.currentCompositionLocalMap
        val materializedModifier = k_2.e(composer, rowModifier)
        val nodeCompanion = g_2.g_4
        val factory = nodeCompanion.b()
        if (composer.applier == null) {
            m_2.d()
        }
        composer.startReusableNode()
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        val updater = t2_2.b(composer)
        t2_2.f(updater, measurePolicy, nodeCompanion.d())
        t2_2.f(updater, localMap, nodeCompanion.f())
        t2_2.c(updater, hashCode, nodeCompanion.c())
        t2_2.d(updater, nodeCompanion.a())
        t2_2.f(updater, materializedModifier, nodeCompanion.e())
        val rowScope = V0_2.a
        // Box image first, then the repeater image. The calls after each image take 0.34 and 0.5
        // as fractions.
        e0_2.c(e1.d_2.c(boxImageRes, composer, 0), null, X0_2.r(modifier, hintImageSize), null, null, 0.0F, null, composer, b_2.g or 432, 120)
        a1_2.a(U0_2.b(rowScope, modifier, 0.34F, false, 2, null), composer, 0)
        e0_2.c(e1.d_2.c(repeaterImageRes, composer, 0), null, X0_2.r(modifier, hintImageSize), null, null, 0.0F, null, composer, b_2.g or 432, 120)
        a1_2.a(U0_2.b(rowScope, modifier, 0.5F, false, 2, null), composer, 0)
        composer.endNode()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}

private fun boxPositionHintsViewRestart(boxImageRes: Int, repeaterImageRes: Int, changed: Int, composer: Composer, scopeChanged: Int): Unit {
    BoxPositionHintsView(boxImageRes, repeaterImageRes, composer, updateChangedFlags(changed or 1))
}

/**
 * Full-size box that draws `imageRes` as a background and then calls `content` on top of it.
 * `default` bit 2 marks `modifier` as omitted, in which case the plain Modifier is used.
 */
private fun HintBackground(imageRes: Int, modifier: Modifier?, content: (v_2, Composer, Int) -> Unit, composer: Composer, changed: Int, default: Int) {
    var dirty = changed
    val restartComposer = composer.startRestartGroup(1525418529)
    if ((changed and 6) == 0) {
        dirty = dirty or (if (restartComposer.changed(imageRes)) 4 else 2)
    }
    var currentModifier = modifier
    if ((default and 2) != 0) {
        // 48 is the static value of slot 1, so an omitted modifier never counts as a change.
        dirty = dirty or 48
    } else if ((changed and 48) == 0) {
        dirty = dirty or (if (restartComposer.changed(modifier)) 32 else 16)
    }
    if ((changed and 384) == 0) {
        // `content` is a function, so it is compared by instance.
        dirty = dirty or (if (restartComposer.changedInstance(content)) 256 else 128)
    }
    if (restartComposer.shouldExecute((dirty and 147) != 146, dirty and 1)) {
        // The default is resolved only when the body runs. A skipped call keeps the passed
        // (possibly null) modifier, and the restart passes that value on.
        if ((default and 2) != 0) {
            currentModifier = Modifier
        }
        if (isTraceInProgress()) {
            traceEventStart(1525418529, dirty, -1, "de.zalriza.android.one.pelririo.milevik.modules.milevik.steps.HintBackground (WizardStepMileVikConnectRepeaterToPower.kt:253)")
        }
        val boxModifier = X0_2.h(currentModifier, 0.0F, 1, null)
        val measurePolicy = androidx.compose.foundation.layout.q.i(e_2.a.o(), false)
        val hashCode = m_2.b(restartComposer, 0).hashCode()
        val localMap = restartComposer.currentCompositionLocalMap
        val materializedModifier = k_2.e(restartComposer, boxModifier)
        val nodeCompanion = g_2.g_4
        val factory = nodeCompanion.b()
        if (restartComposer.applier == null) {
            m_2.d()
        }
        restartComposer.startReusableNode()
        if (restartComposer.inserting) {
            restartComposer.createNode(factory)
        } else {
            restartComposer.useNode()
        }
        val updater = t2_2.b(restartComposer)
        t2_2.f(updater, measurePolicy, nodeCompanion.d())
        t2_2.f(updater, localMap, nodeCompanion.f())
        t2_2.c(updater, hashCode, nodeCompanion.c())
        t2_2.d(updater, nodeCompanion.a())
        t2_2.f(updater, materializedModifier, nodeCompanion.e())
        val boxScope = w_2.a
        // `dirty and 14` forwards only the image resource's slot to the image loader.
        e0_2.c(e1.d_2.c(imageRes, restartComposer, dirty and 14), null, X0_2.h(Modifier, 0.0F, 1, null), null, l_2.a.b(), 0.0F, null, restartComposer,
            b_2.g or 25008, 104)
        // 6 marks the scope argument as static. The content slot (bits 7–9) moves down by three
        // into bits 4–6, the lambda's own slot 1.
        content(boxScope, restartComposer, ((dirty shr 3) and 112) or 6)
        restartComposer.endNode()
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        restartComposer.skipToGroupEnd()
    }
    // The restart receives the resolved modifier and the original `default` mask, so the
    // omitted-modifier handling repeats on every re-run.
    val restartModifier = currentModifier
    restartComposer.endRestartGroup()?.updateScope { scopeComposer, scopeChanged -> hintBackgroundRestart(imageRes, restartModifier, content, changed, default, scopeComposer, scopeChanged) }
}
