/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureDelta(delta, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgDelta implements Consumer {
	private final String delta;

	public StringArgDelta(String delta) {
		this.delta = delta;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureDelta(this.delta, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
