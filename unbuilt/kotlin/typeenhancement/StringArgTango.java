/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureTango(tango, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgTango implements Consumer {
	private final String tango;

	public StringArgTango(String tango) {
		this.tango = tango;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureTango(this.tango, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
