/*
 * A Preference whose row can flash its background when it is bound. setBlinking stores a flag, and
 * onBindViewHolder checks it after the default binding. When the flag is set, it starts a
 * BlinkTimer, a CountDownTimer that switches the row between two colors on each tick and sets an
 * end color when it finishes. The shown code never clears the flag, so every bind while it is true
 * starts a new timer.
 */
package de.zalriza.android.one.settings.preferences

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

class CustomPreference  constructor(context: Context, attrs: AttributeSet?) : Preference(context, attrs) {
    companion object {
        private const val BLINK_INTERVAL_MS = 150L  //Interval für in ms
        private const val BLINK_DURATION_MS = 600L  //Gesamtdauer in ms
        /**
         * These values are passed to Context.getColor, so they must be color resource ids.
         */
        private const val BLINK_COLOR_ON = 2131100713   //Farbe
        private const val BLINK_COLOR_OFF = 2131100704
        private const val BLINK_END_COLOR = 2131100750


        fun getBlinkOnColor(): Int {
            return BLINK_COLOR_ON
        }

        fun getBlinkOffColor(): Int {
            return BLINK_COLOR_OFF
        }

        fun getBlinkIntervalMs(): Long {
            return BLINK_INTERVAL_MS
        }

        fun getBlinkEndColor(): Int {
            return BLINK_END_COLOR
        }
    }
    private var blinking: Boolean = false

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        if(blinking) {    //Wenn Blinken aktiviert ist...
            //..dann Blinken starten
            BlinkTimer(holder, this, BLINK_DURATION_MS, BLINK_INTERVAL_MS).start()
        }
    }

    /**
     * The timer keeps the bound holder and paints holder.itemView. Colors are resolved through the
     * preference's context.
     */
    class BlinkTimer(private val holder: PreferenceViewHolder, private val preference: CustomPreference,
                     duration: Long, interval: Long) : CountDownTimer(duration, interval) {

        override fun onTick(millisUntilFinished : Long) {

            // The color depends on how many whole intervals remain. With 450 ms left, 450/150 = 3
            // is odd, so the row gets the on color. With 300 ms left the result is 2, so it gets
            // the off color. CountDownTimer ticks do not land exactly on interval boundaries, so
            // the phases are approximate.
            if((millisUntilFinished / CustomPreference.getBlinkIntervalMs()) % 2 > 0)
                holder.itemView.setBackgroundColor(preference.context.getColor(CustomPreference.getBlinkOnColor()))

            else
                holder.itemView.setBackgroundColor(preference.context.getColor(CustomPreference.getBlinkOffColor()))

        }

        override fun onFinish() {
            // Am Ende Hintergrund auf Endfarbe setzen
            holder.itemView.setBackgroundColor(preference.context.getColor(CustomPreference.getBlinkEndColor()))
        }
    }

    fun setBlinking(isBlinking: Boolean) {
        blinking = isBlinking
    }
}
