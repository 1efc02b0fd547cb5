/*
 * Two-valued flag telling whether a connection or state is currently active.
 */
package homescreen

enum class ActiveState {
    ACTIVE,
    INACTIVE
}
