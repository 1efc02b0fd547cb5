/*
 * A Consumer bound to one TypeOwner whose apply casts its argument to Classifier and returns
 * EnhancementMappers.mapClassifierTwo(owner, classifier).
 */
package kotlin.typeenhancement;

import descriptors.Classifier;
import descriptors.TypeOwner;

import functions.Consumer;

class ClassifierMapperTwo implements Consumer {
	private final TypeOwner owner;

	public ClassifierMapperTwo(TypeOwner owner) {
		this.owner = owner;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementMappers.mapClassifierTwo(this.owner, (Classifier) value);
	}
}
