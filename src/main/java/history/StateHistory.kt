package history

import app.auth.model.popStackTo
import app.setup4.Route
import java.util.Stack

/** The Wi-Fi module's way back through its state history: app.auth.model.popStackTo. */
fun <T : Route> Stack<T>.findPreviousState(targetState: T?, currentState: T): T? =
    popStackTo(targetState, currentState)
