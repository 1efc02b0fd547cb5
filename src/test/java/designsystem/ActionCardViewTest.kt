/*
 * Builds an action card in a themed context and fills its footer and right slots from ButtonData.
 * It then uses the view binding to check which of the prebuilt button views show, what text they
 * carry, and that the click lambda is wired.
 */
package designsystem

import android.view.ContextThemeWrapper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.actioncard.ButtonData
import de.zalriza.android.adc.actioncard.ActionCardView
import de.zalriza.android.adc.actioncard.setFooterButton
import de.zalriza.android.adc.actioncard.setRightButton
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.branolia2.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ActionCardViewTest {

    @Test
    fun theCardShowsTheButtonOfTheGivenTypeWithItsTextStateAndAction() {
        // The app theme is wrapped around the application context, so the card's themed attributes
        // resolve when it inflates.
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_BranoLia)
        val card = ActionCardView(context)
        var clicks = 0

        card.setFooterButton(ButtonData({ clicks++ }, AvmButton.ButtonType.PRIMARY, R.string.ok))
        card.setRightButton(ButtonData({}, AvmButton.ButtonType.TERTIARY, R.string.cancel, isEnabled = false))

        val ok = card.viewBinding.actionCardOkPrimary
        assertEquals(View.VISIBLE, ok.visibility)
        assertEquals("OK", ok.viewBinding.avmButtonText.text.toString())
        // The click reaches the lambda passed in ButtonData, which counts it once.
        ok.performClick()
        assertEquals(1, clicks)
        // Only the buttons of the given types show; the tertiary one is disabled as asked.
        assertEquals(View.GONE, card.viewBinding.actionCardOkGradient.visibility)
        assertEquals(View.VISIBLE, card.viewBinding.rightButtonContainer.visibility)
        assertFalse(card.viewBinding.actionCardRightTertiary.isEnabled)
    }
}
