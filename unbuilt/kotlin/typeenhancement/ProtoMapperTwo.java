/*
 * A stateless Consumer shared through INSTANCE that casts its argument to TypeNode and returns
 * EnhancementMappers.mapProtoTwo of it.
 */
package kotlin.typeenhancement;

import types.TypeNode;

import functions.Consumer;

class ProtoMapperTwo implements Consumer {
	public static final ProtoMapperTwo INSTANCE = new ProtoMapperTwo();

	public ProtoMapperTwo() {
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementMappers.mapProtoTwo((TypeNode) value);
	}
}
