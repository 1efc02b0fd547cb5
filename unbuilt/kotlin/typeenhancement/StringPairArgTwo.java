/*
 * A Consumer holding two strings in a fixed order whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configurePairTwo(keyThree, keyFour, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringPairArgTwo implements Consumer {
	private final String keyThree;
	private final String keyFour;

	public StringPairArgTwo(String keyThree, String keyFour) {
		this.keyThree = keyThree;
		this.keyFour = keyFour;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configurePairTwo(this.keyThree, this.keyFour, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
