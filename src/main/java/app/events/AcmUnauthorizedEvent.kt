package app.events

/** The box refused the app's push (ACM) request as unauthorized, also after one resend. */
class AcmUnauthorizedEvent
