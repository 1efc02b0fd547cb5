package de.zalriza.android.boxconnectionstate.commons

/** Thrown when a part of the library is used before it was set up. */
class UninitializedException : IllegalStateException("RefreshRequestDelegate has no RefreshRequestScope yet")
