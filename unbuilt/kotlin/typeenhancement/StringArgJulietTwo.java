/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureJulietTwo(julietTwo, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgJulietTwo implements Consumer {
	private final String julietTwo;

	public StringArgJulietTwo(String julietTwo) {
		this.julietTwo = julietTwo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureJulietTwo(this.julietTwo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
