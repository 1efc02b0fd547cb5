package app.nas.data

/**
 * Payload of the box's push message "storage mounted" (event 48): the volume's name.
 */
class NasMountData(val name: String)
