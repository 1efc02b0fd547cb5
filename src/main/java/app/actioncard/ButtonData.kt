/*
 * Holds what an action card button shows and does: a click listener, a button type, a text value
 * and in-progress and enabled flags, where text and both flags can change after construction.
 * equals and hashCode cover the type, the text and the flags but not the listener, so two buttons
 * that differ only in their listener are equal.
 */
package app.actioncard

import android.view.View
import de.zalriza.android.adc.molecules.AvmButton

class ButtonData(
    val onActionClick: View.OnClickListener,
    type: AvmButton.ButtonType,
    text: Int,
    isInProgress: Boolean = false,
    isEnabled: Boolean = true
) {
    val type: AvmButton.ButtonType

    var text: Int
    var isInProgress: Boolean
    var isEnabled: Boolean

    init {
        this.type = type
        this.text = text
        this.isInProgress = isInProgress
        this.isEnabled = isEnabled
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || javaClass != o.javaClass) return false
        val that = o as ButtonData
        return if (type != that.type) false
        else if (text != that.text) false
        else if (isInProgress != that.isInProgress) false
        else isEnabled == that.isEnabled
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        // The Int text joins the 31-multiplier chain directly; with a type hash of 7 and text 5,
        // result becomes 222 before the flags are added.
        result = 31 * result + text
        result = 31 * result + isInProgress.hashCode()
        result = 31 * result + isEnabled.hashCode()
        return result
    }

    override fun toString(): String {
        return "ButtonData(onActionClick=" + onActionClick + ", type=" + type + ", text=" + text + ", isInProgress=" + isInProgress + ", isEnabled=" + isEnabled + ")"
    }
}
