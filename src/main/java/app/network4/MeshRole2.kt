/*
 * Mesh role of a device: master, slave, or UNKNOWN.
 */
package app.network4

enum class MeshRole2() {
    MASTER,
    SLAVE,
    UNKNOWN
}
