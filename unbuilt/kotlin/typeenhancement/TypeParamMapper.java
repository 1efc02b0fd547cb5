/*
 * A Consumer binding a SignatureEnhancer and a TypeParameter. Its apply casts the argument to
 * SignatureEnhancer.Part and returns SignatureEnhancer.mapTypeParam(enhancer, typeParameter,
 * part). Any other argument type throws ClassCastException.
 */
package kotlin.typeenhancement;

import functions.Consumer;

import typesystem.TypeParameter;

class TypeParamMapper implements Consumer {
	private final SignatureEnhancer enhancer;
	private final TypeParameter typeParameter;

	public TypeParamMapper(SignatureEnhancer enhancer, TypeParameter typeParameter) {
		this.enhancer = enhancer;
		this.typeParameter = typeParameter;
	}

	@Override
	public Object apply(final Object value) {
		return SignatureEnhancer.mapTypeParam(this.enhancer, this.typeParameter, (SignatureEnhancer.Part) value);
	}
}
