/*
 * A Consumer holding two strings in a fixed order whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configurePairFive(keyNine, keyTen, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringPairArgFive implements Consumer {
	private final String keyNine;
	private final String keyTen;

	public StringPairArgFive(String keyNine, String keyTen) {
		this.keyNine = keyNine;
		this.keyTen = keyTen;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configurePairFive(this.keyNine, this.keyTen, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
