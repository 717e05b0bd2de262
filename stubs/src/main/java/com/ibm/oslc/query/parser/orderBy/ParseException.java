/* Stand-in for the outside OSLC query parser's error on a bad sort order. */
package com.ibm.oslc.query.parser.orderBy;

public class ParseException extends Exception {
	private static final long serialVersionUID = 1L;

	public ParseException(String message) {
		super(message);
	}
}
