package app.dialog2

/**
 * The object that contains the alert content.
 *
 * @param title The title of the alert.
 * @param message The message to show.
 */
class AlertContent(
    var title: String,
    var message: String
)
