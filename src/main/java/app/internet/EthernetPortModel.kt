package app.internet

/** One LAN port of the box, by its id. */
data class EthernetPortModel(val uid: String)
