package boxupdate

/** Posted on the app's event bus when the box reports that it installs a firmware update. */
class UpdateEvent
