/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns EnhancementLambdas.configureLima(lima,
 * builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgLima implements Consumer {
	private final String lima;

	public StringArgLima(String lima) {
		this.lima = lima;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureLima(this.lima, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
