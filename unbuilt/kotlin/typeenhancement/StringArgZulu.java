/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns EnhancementLambdas.configureZulu(zulu,
 * builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgZulu implements Consumer {
	private final String zulu;

	public StringArgZulu(String zulu) {
		this.zulu = zulu;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureZulu(this.zulu, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
