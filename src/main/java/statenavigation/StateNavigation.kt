package statenavigation

import app.auth.model.popStackTo
import app.setup4.Route
import java.util.Stack

/** The e-mail registration module's way back through its state history: app.auth.model.popStackTo. */
fun <T : Route> resolveTargetState(history: Stack<T>, targetState: T?, currentState: T): T? =
    history.popStackTo(targetState, currentState)
