/*
 * Picks normal or error colors for FdsHint's background, border, icon and text.
 */
package fds.atoms

enum class HintStatus {
    NORMAL,
    ERROR,
}
