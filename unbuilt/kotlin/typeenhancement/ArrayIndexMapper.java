/*
 * A Consumer holding a TypeIndex and a TypeQualifiers array. Its apply unboxes the Number argument
 * to int and returns SignatureEnhancer.mapArrayIndex on all three.
 */
package kotlin.typeenhancement;

import functions.Consumer;

class ArrayIndexMapper implements Consumer {
	private final TypeIndex index;
	private final TypeQualifiers[] qualifiers;

	public ArrayIndexMapper(TypeIndex index, TypeQualifiers[] qualifiers) {
		this.index = index;
		this.qualifiers = qualifiers;
	}

	@Override
	public Object apply(final Object value) {
		return SignatureEnhancer.mapArrayIndex(this.index, this.qualifiers, ((Number) value).intValue());
	}
}
