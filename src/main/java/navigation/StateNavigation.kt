package navigation

import app.auth.model.popStackTo
import app.setup4.Route
import java.util.Stack

/*
 * The wizard modules' way back through their state history, under the names each module's view
 * model calls it by: all are app.auth.model.popStackTo (cut the history down to the target's class,
 * or past the current route without one, and answer the state before it; null when none is left).
 */

fun <T : Route> nextState(history: Stack<T>, targetState: T?, currentState: T): T? =
    history.popStackTo(targetState, currentState)

fun <T : Route> resolveBackTarget(history: Stack<T>, targetState: T?, currentState: T): T? =
    history.popStackTo(targetState, currentState)

fun <T : Route> navigateToState(history: Stack<T>, targetState: T?, currentState: T): T? =
    history.popStackTo(targetState, currentState)

fun <T : Route> transitionState(history: Stack<T>, targetState: T?, currentState: T): T? =
    history.popStackTo(targetState, currentState)

fun <T : Route> popPreviousState(history: Stack<T>, targetState: T?, currentState: T): T? =
    history.popStackTo(targetState, currentState)

fun <T : Route> Stack<T>.resolvePreviousState(targetState: T?, currentState: T): T? =
    popStackTo(targetState, currentState)
