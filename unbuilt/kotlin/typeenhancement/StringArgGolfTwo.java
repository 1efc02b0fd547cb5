/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureGolfTwo(golfTwo, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgGolfTwo implements Consumer {
	private final String golfTwo;

	public StringArgGolfTwo(String golfTwo) {
		this.golfTwo = golfTwo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureGolfTwo(this.golfTwo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
