/* Stand-in for the outside OSLC toolkit's error on a bad page size. */
package com.ibm.tivoli.oslc;

public class InvalidPageSizeException extends Exception {
	private static final long serialVersionUID = 1L;

	public InvalidPageSizeException(String message) {
		super(message);
	}
}
