/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureDeltaTwo(deltaTwo, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgDeltaTwo implements Consumer {
	private final String deltaTwo;

	public StringArgDeltaTwo(String deltaTwo) {
		this.deltaTwo = deltaTwo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureDeltaTwo(this.deltaTwo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
