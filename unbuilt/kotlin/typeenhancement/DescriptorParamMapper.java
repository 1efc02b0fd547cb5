/*
 * A Consumer binding a SignatureEnhancer and a SignatureEnhancer.Part. Its apply passes both, with
 * the uncast argument, to the static SignatureEnhancer.mapDescriptorParam and returns the result.
 */
package kotlin.typeenhancement;

import functions.Consumer;

class DescriptorParamMapper implements Consumer {
	private final SignatureEnhancer enhancer;
	private final SignatureEnhancer.Part part;

	public DescriptorParamMapper(SignatureEnhancer enhancer, SignatureEnhancer.Part part) {
		this.enhancer = enhancer;
		this.part = part;
	}

	@Override
	public Object apply(final Object value) {
		return SignatureEnhancer.mapDescriptorParam(this.enhancer, this.part, value);
	}
}
