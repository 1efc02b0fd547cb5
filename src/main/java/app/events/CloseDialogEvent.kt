package app.events

/**
 * Posted when an FTP operation with a dialog (delete, rename, ...) is done: the open dialog
 * closes.
 */
class CloseDialogEvent
