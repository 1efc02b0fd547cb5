/*
 * A stateless Consumer shared through INSTANCE that casts its argument to Classifier and returns
 * EnhancementMappers.mapClassifierOne of it.
 */
package kotlin.typeenhancement;

import descriptors.Classifier;

import functions.Consumer;

class ClassifierMapperOne implements Consumer {
	public static final ClassifierMapperOne INSTANCE = new ClassifierMapperOne();

	public ClassifierMapperOne() {
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementMappers.mapClassifierOne((Classifier) value);
	}
}
