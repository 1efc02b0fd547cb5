/*
 * A Consumer holding two strings in a fixed order whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configurePairFour(keySeven, keyEight, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringPairArgFour implements Consumer {
	private final String keySeven;
	private final String keyEight;

	public StringPairArgFour(String keySeven, String keyEight) {
		this.keySeven = keySeven;
		this.keyEight = keyEight;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configurePairFour(this.keySeven, this.keyEight, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
