/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureIndiaTwo(indiaTwo, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgIndiaTwo implements Consumer {
	private final String indiaTwo;

	public StringArgIndiaTwo(String indiaTwo) {
		this.indiaTwo = indiaTwo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureIndiaTwo(this.indiaTwo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
