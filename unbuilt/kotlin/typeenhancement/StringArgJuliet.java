/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureJuliet(juliet, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgJuliet implements Consumer {
	private final String juliet;

	public StringArgJuliet(String juliet) {
		this.juliet = juliet;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureJuliet(this.juliet, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
