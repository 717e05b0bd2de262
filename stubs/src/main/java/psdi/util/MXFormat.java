/* Stand-in for the host server's value formatter: durations written as hours:minutes. */
package psdi.util;

public class MXFormat {
	/** "h:m" (or plain hours) as decimal hours: "2:30" is 2.5, "2:5" is 2.0833..., "-1:-30" is -1.5. */
	public static double durationToDouble(String duration) throws MXApplicationException {
		try {
			String[] parts = duration.trim().split(":", -1);
			if (parts.length > 2)
				throw new NumberFormatException(duration);
			double hours = Double.parseDouble(parts[0]);
			return parts.length == 1 ? hours : hours + Integer.parseInt(parts[1].trim()) / 60.0;
		} catch (RuntimeException e) {
			throw new MXApplicationException("system", "invalidduration", new Object[] { duration }, e);
		}
	}
}
