/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureUniform(uniform, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgUniform implements Consumer {
	private final String uniform;

	public StringArgUniform(String uniform) {
		this.uniform = uniform;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureUniform(this.uniform, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
