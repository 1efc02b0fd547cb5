package app.auth.model

import app.setup4.Route
import java.util.EmptyStackException
import java.util.Stack

/**
 * With a target, the stack is cut down to that class, otherwise past currentState's route; the
 * entry then on top is dropped and the one below returned. Null when the stack runs empty.
 */
fun <T : Route> Stack<T>.popStackTo(targetState: T?, currentState: T): T? {
    try {
        targetState?.let {
            popStackToType(targetState = it)
        } ?: popStackToRoute(currentState)
    } catch (e: EmptyStackException) {
        // nothing left to go back to: the callers answer null with their first state
        return null
    }
    return popPreviousState()
}

/**
 * Stops with an entry of targetState's class on top; peek throws EmptyStackException if none
 * remains.
 */
fun <T : Route> Stack<T>.popStackToType(targetState: T) {
    do {
        pop()
    } while (targetState::class.java != this.peek()::class.java)
}

fun <T : Route> Stack<T>.popStackToRoute(currentState: T) {
    do {
        pop()
    } while (currentState.route == this.peek().route)
}

// Drops the top entry and returns the one below it, or null when the stack runs empty.
fun <T : Route> Stack<T>.popPreviousState(): T? {
    try {
        pop()
        return pop()
    } catch (e: EmptyStackException) {
        return null
    }
}
