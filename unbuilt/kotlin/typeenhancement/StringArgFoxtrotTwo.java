/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureFoxtrotTwo(foxtrotTwo, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgFoxtrotTwo implements Consumer {
	private final String foxtrotTwo;

	public StringArgFoxtrotTwo(String foxtrotTwo) {
		this.foxtrotTwo = foxtrotTwo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureFoxtrotTwo(this.foxtrotTwo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
