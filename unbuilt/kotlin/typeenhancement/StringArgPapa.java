/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns EnhancementLambdas.configurePapa(papa,
 * builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgPapa implements Consumer {
	private final String papa;

	public StringArgPapa(String papa) {
		this.papa = papa;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configurePapa(this.papa, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
