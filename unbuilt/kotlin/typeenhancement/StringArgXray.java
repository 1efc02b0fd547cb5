/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns EnhancementLambdas.configureXray(xray,
 * builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgXray implements Consumer {
	private final String xray;

	public StringArgXray(String xray) {
		this.xray = xray;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureXray(this.xray, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
