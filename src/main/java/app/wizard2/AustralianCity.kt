/*
 * Five Australian cities used by provider settings and the wizard's state and store.
 */
package app.wizard2

enum class AustralianCity {
	ADELAIDE,
	BRISBANE,
	DARWIN,
	PERTH,
	SYDNEY
}
