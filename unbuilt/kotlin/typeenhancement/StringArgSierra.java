/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureSierra(sierra, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgSierra implements Consumer {
	private final String sierra;

	public StringArgSierra(String sierra) {
		this.sierra = sierra;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureSierra(this.sierra, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
