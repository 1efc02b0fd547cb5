/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureAlphaTwo(alphaTwo, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgAlphaTwo implements Consumer {
	private final String alphaTwo;

	public StringArgAlphaTwo(String alphaTwo) {
		this.alphaTwo = alphaTwo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureAlphaTwo(this.alphaTwo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
