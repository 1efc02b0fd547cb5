/*
 * Two-valued toggle held in wizard options, state and store.
 */
package app.wizard2

enum class ToggleState {
	A,
	B
}
