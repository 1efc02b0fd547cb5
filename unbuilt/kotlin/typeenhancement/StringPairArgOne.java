/*
 * A Consumer holding two strings in a fixed order whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configurePairOne(keyOne, keyTwo, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringPairArgOne implements Consumer {
	private final String keyOne;
	private final String keyTwo;

	public StringPairArgOne(String keyOne, String keyTwo) {
		this.keyOne = keyOne;
		this.keyTwo = keyTwo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configurePairOne(this.keyOne, this.keyTwo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
