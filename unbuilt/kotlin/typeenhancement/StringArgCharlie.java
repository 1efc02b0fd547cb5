/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureCharlie(charlie, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgCharlie implements Consumer {
	private final String charlie;

	public StringArgCharlie(String charlie) {
		this.charlie = charlie;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureCharlie(this.charlie, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
