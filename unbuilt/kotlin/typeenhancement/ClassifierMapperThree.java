/*
 * A stateless Consumer shared through INSTANCE that casts its argument to Classifier and returns
 * EnhancementMappers.mapClassifierThree of it.
 */
package kotlin.typeenhancement;

import descriptors.Classifier;

import functions.Consumer;

class ClassifierMapperThree implements Consumer {
	public static final ClassifierMapperThree INSTANCE = new ClassifierMapperThree();

	public ClassifierMapperThree() {
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementMappers.mapClassifierThree((Classifier) value);
	}
}
