/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureHotel(hotel, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgHotel implements Consumer {
	private final String hotel;

	public StringArgHotel(String hotel) {
		this.hotel = hotel;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureHotel(this.hotel, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
