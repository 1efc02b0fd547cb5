/*
 * Inflates the button from a layout in the app theme and checks its text, its background and how
 * it looks when disabled. It also checks the progress indicator, which shows at either the start
 * or the end and moves when the position changes.
 */
package designsystem

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.test.core.app.ApplicationProvider
import app.databinding.SingleActionBinding
import de.zalriza.android.adc.molecules.AvmButton
import de.zalriza.android.adc.molecules.setProgressState
import de.zalriza.android.branolia2.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AvmButtonTest {

    private fun inflatedButton(): AvmButton {
        val context = ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.Theme_BranoLia)
        // Inflating through a layout binding applies the button's XML attributes, and that is
        // where the text "Back" comes from.
        return SingleActionBinding.inflate(LayoutInflater.from(context)).actionButton
    }

    @Test
    fun aButtonFromALayoutShowsItsTextAndGreysItOutWhileDisabled() {
        val button = inflatedButton()
        val text = button.viewBinding.avmButtonText

        assertEquals("Back", text.text.toString())
        assertTrue(button.background != null)
        val enabledColor = text.currentTextColor

        // Disabling the button carries over to its inner text view, which then shows a different
        // text colour.
        button.isEnabled = false

        assertFalse(text.isEnabled)
        assertNotEquals(enabledColor, text.currentTextColor)
    }

    @Test
    fun progressShowsOnlyAtTheChosenSide() {
        val button = inflatedButton()
        val binding = button.viewBinding

        setProgressState(button, true, AvmButton.ProgressIndicatorPosition.START)
        assertEquals(View.VISIBLE, binding.avmButtonProgressStart.visibility)
        assertEquals(View.GONE, binding.avmButtonProgressEnd.visibility)

        // Changing the position while the button is in progress moves the indicator at once, with
        // no new setProgressState call.
        button.setProgressIndicatorPosition(AvmButton.ProgressIndicatorPosition.END)
        assertEquals(View.GONE, binding.avmButtonProgressStart.visibility)
        assertEquals(View.VISIBLE, binding.avmButtonProgressEnd.visibility)

        button.setInProgress(false)
        // Leaving progress hides the indicator on the side where it currently shows.
        assertEquals(View.GONE, binding.avmButtonProgressEnd.visibility)
    }
}
