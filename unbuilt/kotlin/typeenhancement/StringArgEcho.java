/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns EnhancementLambdas.configureEcho(echo,
 * builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgEcho implements Consumer {
	private final String echo;

	public StringArgEcho(String echo) {
		this.echo = echo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureEcho(this.echo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
