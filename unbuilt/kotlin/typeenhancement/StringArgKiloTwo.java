/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureKiloTwo(kiloTwo, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgKiloTwo implements Consumer {
	private final String kiloTwo;

	public StringArgKiloTwo(String kiloTwo) {
		this.kiloTwo = kiloTwo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureKiloTwo(this.kiloTwo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
