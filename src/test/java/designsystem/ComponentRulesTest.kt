/*
 * Composes components inside ComposeHost and drives them through their semantics, as a user or an
 * accessibility service would. A button and a list item respond only while enabled. A text field
 * drops edits while it is read-only and reports validation results once it is editable.
 */
package designsystem

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import de.zalriza.android.adc.fds.molecules.controls.button.FdsButton
import de.zalriza.android.adc.fds_deprecated.fds_molecules.FdsTextField
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import selection.SelectableList
import selection.SelectableListItem
import ui.theme.AvmTheme

@RunWith(RobolectricTestRunner::class)
class ComponentRulesTest {

    @Test
    fun aButtonAnswersClicksOnlyWhileEnabled() {
        var clicks = 0
        // Compose state: setting it later recomposes the button in place.
        var enabled by mutableStateOf(false)
        val host = ComposeHost { AvmTheme { FdsButton(text = "Next", enabled = enabled) { clicks++ } } }

        // A disabled button offers no click to accessibility or touch.
        assertNull(host.clickable("Next"))
        enabled = true
        // idle runs the main looper so that recomposition happens before the click looks up the
        // node.
        host.idle()
        host.click("Next")
        assertEquals(1, clicks)
    }

    @Test
    fun aSelectableListSelectsTheTappedEnabledItemOnly() {
        val picked = mutableListOf<String?>()
        val items = listOf(
            SelectableListItem("Annex A", "A"),
            SelectableListItem("Annex B", "B"),
            SelectableListItem("Annex J", "J", isEnabled = false),
        )
        val host = ComposeHost {
            AvmTheme { SelectableList(items, title = null, selectedIndex = 0) { picked += it.value } }
        }

        host.click("Annex B")
        // Annex J is disabled, so click either finds no click action or skips the node marked
        // Disabled; nothing is added.
        host.click("Annex J")

        // The callback gets the tapped item and only its value is kept; the preselected index 0
        // adds nothing.
        assertEquals(listOf("B"), picked)
    }

    @Test
    fun aReadOnlyFieldDropsEditsAndAnEditableOneValidatesThem() {
        var value by mutableStateOf("")
        var readOnly by mutableStateOf(true)
        val results = mutableListOf<Boolean>()
        val host = ComposeHost {
            AvmTheme {
                FdsTextField(
                    value = value,
                    onValueChange = { value = it },
                    readOnly = readOnly,
                    validator = { app.validation.TestLengthField() },
                    onValidate = { valid, _ -> results += valid },
                )
            }
        }

        host.enterText("ab")
        // The read-only field still offers the set-text action, but the edit never reaches
        // onValueChange, and onValidate is not called.
        assertEquals("", value)
        assertTrue(results.isEmpty())

        readOnly = false
        host.idle()
        host.enterText("abc")
        assertEquals("abc", value)
        assertEquals(listOf(true), results)
        host.enterText("a")
        // The validator accepts "abc" and rejects "a"; onValidate reports once for each edit.
        assertFalse(results.last())
    }
}
