/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureBravoTwo(bravoTwo, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgBravoTwo implements Consumer {
	private final String bravoTwo;

	public StringArgBravoTwo(String bravoTwo) {
		this.bravoTwo = bravoTwo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureBravoTwo(this.bravoTwo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
