/*
 * A Consumer holding one string whose apply casts its argument to
 * SignatureBuilder.ClassBuilder.FunctionBuilder and returns
 * EnhancementLambdas.configureHotelTwo(hotelTwo, builder).
 */
package kotlin.typeenhancement;

import functions.Consumer;

class StringArgHotelTwo implements Consumer {
	private final String hotelTwo;

	public StringArgHotelTwo(String hotelTwo) {
		this.hotelTwo = hotelTwo;
	}

	@Override
	public Object apply(final Object value) {
		return EnhancementLambdas.configureHotelTwo(this.hotelTwo, (SignatureBuilder.ClassBuilder.FunctionBuilder) value);
	}
}
