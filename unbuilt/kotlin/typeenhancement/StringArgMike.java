/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns EnhancementLambdas.configureMike(mike,
 * builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgMike implements Consumer {
	private final String mike;

	public StringArgMike(String mike) {
		this.mike = mike;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureMike(this.mike, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
