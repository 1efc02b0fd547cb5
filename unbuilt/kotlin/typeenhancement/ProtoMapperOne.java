/*
 * A stateless Consumer shared through INSTANCE that casts its argument to TypeNode and returns
 * EnhancementMappers.mapProtoOne of it.
 */
package kotlin.typeenhancement;

import types.TypeNode;

import functions.Consumer;

class ProtoMapperOne implements Consumer {
	public static final ProtoMapperOne INSTANCE = new ProtoMapperOne();

	public ProtoMapperOne() {
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementMappers.mapProtoOne((TypeNode) value);
	}
}
