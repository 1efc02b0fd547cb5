/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureBravo(bravo, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgBravo implements Consumer {
	private final String bravo;

	public StringArgBravo(String bravo) {
		this.bravo = bravo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureBravo(this.bravo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
