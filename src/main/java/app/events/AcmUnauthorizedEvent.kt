package app.events

/** Posted on the app's event bus when the push relay refused the app's login twice in a row. */
class AcmUnauthorizedEvent
