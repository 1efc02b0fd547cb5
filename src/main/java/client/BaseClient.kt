package client

import logging.Logger

/**
 * The settings a box search runs with, and with which it reads what it finds: the user agent and
 * timeout of its requests, the port of the setup API it probes on each box (0: none), whether it
 * also reads each gateway's setup assistant status, and the logger of its requests.
 */
open class BaseClient {

    open fun userAgent(): String = "BranoLia"

    open fun timeoutMillis(): Long = 10000L

    open fun port(): Int = 0

    open fun secure(): Boolean = false

    open fun logger(): Logger? = null
}
