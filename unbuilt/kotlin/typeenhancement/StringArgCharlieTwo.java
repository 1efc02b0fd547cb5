/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureCharlieTwo(charlieTwo, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgCharlieTwo implements Consumer {
	private final String charlieTwo;

	public StringArgCharlieTwo(String charlieTwo) {
		this.charlieTwo = charlieTwo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureCharlieTwo(this.charlieTwo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
