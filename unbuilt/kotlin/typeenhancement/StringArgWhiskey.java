/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureWhiskey(whiskey, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgWhiskey implements Consumer {
	private final String whiskey;

	public StringArgWhiskey(String whiskey) {
		this.whiskey = whiskey;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureWhiskey(this.whiskey, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
