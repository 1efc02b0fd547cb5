/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureNovember(november, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgNovember implements Consumer {
	private final String november;

	public StringArgNovember(String november) {
		this.november = november;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureNovember(this.november, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
