/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureQuebec(quebec, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgQuebec implements Consumer {
	private final String quebec;

	public StringArgQuebec(String quebec) {
		this.quebec = quebec;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureQuebec(this.quebec, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
