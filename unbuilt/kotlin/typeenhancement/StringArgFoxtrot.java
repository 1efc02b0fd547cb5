/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureFoxtrot(foxtrot, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgFoxtrot implements Consumer {
	private final String foxtrot;

	public StringArgFoxtrot(String foxtrot) {
		this.foxtrot = foxtrot;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureFoxtrot(this.foxtrot, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
