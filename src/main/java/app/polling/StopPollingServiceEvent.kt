package app.polling

/**
 * Asks the box polling to stop (while a request to a device of the home network runs).
 */
class StopPollingServiceEvent
