/*
 * Interface adding no members to RequestHandler, fixing its result type to LockState.
 */
package de.zalriza.android.branolia.core.domain.homenetwork.internetlock

import connection.RequestHandler
import app.network4.LockState

interface InternetLockUpdateSuccessRequester : RequestHandler<LockState>
