package de.zalriza.android.boxconnectionstate.models

/**
 * One detection's result: the client's state and the box's state. [BlockedState] says the
 * detection could not run because network access was blocked; it changes no state.
 */
open class ConnectionState(
    val clientConnectionState: ClientConnectionState,
    val boxConnectionState: BoxConnectionState,
) {
    object BlockedState : ConnectionState(ClientConnectionState.Unknown, BoxConnectionState.NotInitialized(""))

    override fun toString(): String =
        if (this === BlockedState) "BlockedState" else "ConnectionState($clientConnectionState, $boxConnectionState)"
}
