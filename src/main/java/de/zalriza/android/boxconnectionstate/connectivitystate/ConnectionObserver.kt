package de.zalriza.android.boxconnectionstate.connectivitystate

/** Told by a [ConnectionObservable] each time the client's [NetworkState] changes. */
interface ConnectionObserver {
    fun update(observable: ConnectionObservable, networkState: NetworkState)
}
