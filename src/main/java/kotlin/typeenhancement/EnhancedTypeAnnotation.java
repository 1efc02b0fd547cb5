/*
 * A single annotation descriptor that matters only by being present. Its value arguments, source
 * and type all throw IllegalStateException, while toString returns a fixed label.
 */
package kotlin.typeenhancement;

import java.util.Map;

import kotlin.KotlinNothingValueException;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.AnnotationDescriptor;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.constants.ConstantValue;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

final class EnhancedTypeAnnotation implements AnnotationDescriptor {
	/**
	 * This is the only instance, because the constructor is private.
	 */
	public static final EnhancedTypeAnnotation INSTANCE;

	private EnhancedTypeAnnotation() {
	}

	/**
	 * This method always throws, so the KotlinNothingValueException lines after each call are
	 * never reached.
	 */
	private final Void rejectCall() {
		throw new IllegalStateException("No methods should be called on this descriptor. Only its presence matters");
	}

	@Override
	public Map<Name, ConstantValue<?>> getAllValueArguments() {
		rejectCall();
		throw new KotlinNothingValueException();
	}

	@Override
	public FqName getFqName() {
		// Unlike the other accessors, this one delegates to the interface's default implementation
		// instead of rejecting the call.
		return AnnotationDescriptor.DefaultImpls.getFqName(this);
	}

	@Override
	public SourceElement getSource() {
		rejectCall();
		throw new KotlinNothingValueException();
	}

	@Override
	public KotlinType getType() {
		rejectCall();
		throw new KotlinNothingValueException();
	}

	@Override
	public String toString() {
		return "[EnhancedType]";
	}

	static {
		EnhancedTypeAnnotation instance = new EnhancedTypeAnnotation();
		INSTANCE = instance;
	}
}
