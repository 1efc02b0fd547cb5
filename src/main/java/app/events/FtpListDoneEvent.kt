package app.events

/**
 * Posted when a run of the NAS caching task ended (done, failed or cancelled).
 */
class FtpListDoneEvent
