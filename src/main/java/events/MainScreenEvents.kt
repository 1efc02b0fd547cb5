package events

/** The box's connection changed (posted on the app's event bus; the main screen updates playback). */
class ConnectionChangedEvent

/** Push messages arrive late; the main screen says so. */
class NotificationsSlowEvent

/** The call list of the box [uid] was read again; [data] is the newest call's time. */
class RefreshLastCallSuccessEvent(val uid: String, val data: Long)

/** An error to show on the main screen. */
class ThrowableEvent(val throwable: Throwable)

/** The push relay refused the app's login several times; cloud messaging is set up again. */
class CloudMessagingAuthFailureEvent
