/*
 * Three nullability qualifiers with no fields; declaration order sets ordinals.
 */
package kotlin.typeenhancement;

public enum NullabilityQualifier {
	FORCE_FLEXIBILITY(),
	NULLABLE(),
	NOT_NULL();

	private NullabilityQualifier() {
	}
}
