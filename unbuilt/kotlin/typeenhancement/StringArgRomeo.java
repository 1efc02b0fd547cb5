/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureRomeo(romeo, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgRomeo implements Consumer {
	private final String romeo;

	public StringArgRomeo(String romeo) {
		this.romeo = romeo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureRomeo(this.romeo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
