package app.nas.data

/**
 * Payload of the box's push message "storage unmounted" (event 49): the volume's id (its name).
 */
class NasUnmountData(val id: String)
