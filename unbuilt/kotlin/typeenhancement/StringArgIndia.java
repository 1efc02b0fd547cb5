/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureIndia(india, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgIndia implements Consumer {
	private final String india;

	public StringArgIndia(String india) {
		this.india = india;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureIndia(this.india, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
