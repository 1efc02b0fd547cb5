package connection

/** The kind of device the phone reached for the setup: a box, a repeater, or a mesh set's box. */
enum class ConnectedClient {
    FRITZ_BOX,
    REPEATER,
    MESH_SET,
}
