/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureAlpha(alpha, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgAlpha implements Consumer {
	private final String alpha;

	public StringArgAlpha(String alpha) {
		this.alpha = alpha;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureAlpha(this.alpha, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
