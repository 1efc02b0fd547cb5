/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureOscar(oscar, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgOscar implements Consumer {
	private final String oscar;

	public StringArgOscar(String oscar) {
		this.oscar = oscar;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureOscar(this.oscar, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
