/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureEchoTwo(echoTwo, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgEchoTwo implements Consumer {
	private final String echoTwo;

	public StringArgEchoTwo(String echoTwo) {
		this.echoTwo = echoTwo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureEchoTwo(this.echoTwo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
