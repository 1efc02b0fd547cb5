package app.smarthome

import android.content.Context
import app.smarthome2.SmartHomeRepository
import de.zalriza.android.one.commondata.models.TelbeVia

abstract class SmartHomeHandlerBase<T : SmartHomeMessage> : AcmHandlerBase<T> {
    protected var smartHomeRepository: SmartHomeRepository

    /**
     * Creates a handler for specified fritz box.
     * @param context app context
     * @param telbeVia box to handle events from
     */
    constructor(context: Context, telbeVia: TelbeVia, eventId: Int) : super(
        context,
        telbeVia,
        eventId
    ) {
        // Every handler instance creates its own SmartHomeRepository once, and all subclass
        // methods share it.
        smartHomeRepository = SmartHomeRepository()
    }
}
