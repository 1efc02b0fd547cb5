/*
 * A Consumer holding two strings in a fixed order whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configurePairThree(keyFive, keySix, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringPairArgThree implements Consumer {
	private final String keyFive;
	private final String keySix;

	public StringPairArgThree(String keyFive, String keySix) {
		this.keyFive = keyFive;
		this.keySix = keySix;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configurePairThree(this.keyFive, this.keySix, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
