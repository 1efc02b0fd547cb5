/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns EnhancementLambdas.configureKilo(kilo,
 * builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgKilo implements Consumer {
	private final String kilo;

	public StringArgKilo(String kilo) {
		this.kilo = kilo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureKilo(this.kilo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
