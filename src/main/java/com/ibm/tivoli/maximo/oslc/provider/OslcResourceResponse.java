package com.ibm.tivoli.maximo.oslc.provider;

/**
 * The body of a response to the REST layer.
 */
public class OslcResourceResponse {
	/**
	 * The bytes are kept as given, not copied.
	 */
	private final byte[] resourceData;

	/** The media type and the entity tag go to the response headers, which the host writes. */
	public OslcResourceResponse(byte[] resourceData, String mimeType, String eTag) {
		this.resourceData = resourceData;
	}

	public byte[] getResourceData() {
		return resourceData;
	}
}
