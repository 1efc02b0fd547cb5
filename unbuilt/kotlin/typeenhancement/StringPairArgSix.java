/*
 * A Consumer holding two strings in a fixed order whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configurePairSix(keyEleven, keyTwelve, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringPairArgSix implements Consumer {
	private final String keyEleven;
	private final String keyTwelve;

	public StringPairArgSix(String keyEleven, String keyTwelve) {
		this.keyEleven = keyEleven;
		this.keyTwelve = keyTwelve;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configurePairSix(this.keyEleven, this.keyTwelve, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
