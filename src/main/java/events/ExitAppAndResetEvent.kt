package events

/**
 * Posted on the app's event bus once the app's data was cleared (the box was changed): the main
 * screen exits, and the app starts afresh.
 */
class ExitAppAndResetEvent
