/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureYankee(yankee, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgYankee implements Consumer {
	private final String yankee;

	public StringArgYankee(String yankee) {
		this.yankee = yankee;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureYankee(this.yankee, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
