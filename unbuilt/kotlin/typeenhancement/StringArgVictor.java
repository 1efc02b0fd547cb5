/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureVictor(victor, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgVictor implements Consumer {
	private final String victor;

	public StringArgVictor(String victor) {
		this.victor = victor;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureVictor(this.victor, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
