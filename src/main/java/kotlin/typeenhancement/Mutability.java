/*
 * Two mutability states, READ_ONLY and MUTABLE, with no extra fields.
 */
package kotlin.typeenhancement;

public enum Mutability {
	READ_ONLY(),
	MUTABLE();

	private Mutability() {
	}
}
