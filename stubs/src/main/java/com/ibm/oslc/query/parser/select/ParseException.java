/* Stand-in for the outside OSLC query parser's error on a bad property selection. */
package com.ibm.oslc.query.parser.select;

public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
