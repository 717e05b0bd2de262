/* Stand-in for the optimization service's date converter: reads the solver's status dates, written as yyyy-MM-dd'T'HH:mm:ss. */
package com.ibm.tivoli.maximo.optimization.util;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MXODMModelDateConverter {
	/** Null for null or blank text; text in another form throws ParseException. */
	public static Date convertStringToDate(String dateString, Locale locale) throws ParseException {
		if (dateString == null || dateString.trim().isEmpty())
			return null;
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", DateFormatSymbols.getInstance(locale)).parse(dateString.trim());
	}
}
