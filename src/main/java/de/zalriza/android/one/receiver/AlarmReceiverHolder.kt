package de.zalriza.android.one.receiver

/**
 * Singleton-Helferklasse, um [AlarmReceiverV22] zu managen und über [alarmReceiver]
 * eine eindeutige Instanz der Klasse [AlarmReceiverV22] bereitzustellen.
 */
class AlarmReceiverHolder private constructor() {
    /**
     * Created once together with the companion, so every caller of alarmReceiver shares this
     * instance.
     */
    private val alarmReceiver = AlarmReceiverV22()

    companion object {
        private val INSTANCE = AlarmReceiverHolder()

        /** Alarmintervallzeit in Millisekunden.  */
        private val ALARM_INTERVAL_MS = 15 * 60 * 1000L

        val alarmReceiver: AlarmReceiverV22
            get() = INSTANCE.alarmReceiver

        // 15 * 60 * 1000 = 900000 ms, fixed at fifteen minutes.
        val intervalMillis: Long
            get() = ALARM_INTERVAL_MS
    }
}
