/*
 * A Consumer holding EnhancementSettings whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureFlexibility(settings, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

import settings.EnhancementSettings;

class FlexibilityMapper implements Consumer {
	private final EnhancementSettings settings;

	public FlexibilityMapper(EnhancementSettings settings) {
		this.settings = settings;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureFlexibility(this.settings, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
