package de.zalriza.android.boxconnectionstate.models

/** The client's mobile data connection. */
object MobileConnection {

    /** The mobile network generation the client is on; NONE without a mobile data network. */
    enum class Type {
        NONE,
        UNKNOWN,
        G2,
        G3,
        G4,
        G5,
    }
}
