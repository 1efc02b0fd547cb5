/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns EnhancementLambdas.configureGolf(golf,
 * builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgGolf implements Consumer {
	private final String golf;

	public StringArgGolf(String golf) {
		this.golf = golf;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureGolf(this.golf, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
