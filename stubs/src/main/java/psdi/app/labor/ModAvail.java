/* Stand-in for the host labor application's availability change of a person or a crew (MODAVAIL, AMCREWMODAVAIL). */
package psdi.app.labor;

import java.util.Date;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;
import psdi.util.MXException;

/**
 * WORKHOURS follows STARTTIME and ENDTIME: the hours between them, past midnight when the end is earlier.
 */
public class ModAvail extends Mbo {
	public ModAvail(MboSet ms) {
		super(ms);
	}

	public void setValue(String attribute, String value) throws MXException {
		super.setValue(attribute, value);
		timeChanged(attribute);
	}

	public void setValue(String attribute, Date value) throws MXException {
		super.setValue(attribute, value);
		timeChanged(attribute);
	}

	private void timeChanged(String attribute) throws MXException {
		if (!attribute.equalsIgnoreCase("STARTTIME") && !attribute.equalsIgnoreCase("ENDTIME"))
			return;
		Date start = getDate("STARTTIME");
		Date end = getDate("ENDTIME");
		if (start == null || end == null)
			return;
		double hours = (end.getTime() - start.getTime()) / 3600000.0;
		super.setValue("WORKHOURS", hours < 0 ? hours + 24 : hours);
	}
}
