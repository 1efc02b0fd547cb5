/*
 * Three flexibility levels with no fields; declaration order sets ordinals.
 */
package kotlin.typeenhancement;

public enum FlexibilityLevel {
	FLEXIBLE_LOWER(),
	FLEXIBLE_UPPER(),
	INFLEXIBLE();

	private FlexibilityLevel() {
	}
}
