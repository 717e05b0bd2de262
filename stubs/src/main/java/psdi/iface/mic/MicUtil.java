/* Stand-in for the host's integration-layer utilities: boolean settings and the key attributes of an object. */
package psdi.iface.mic;

import psdi.server.MXServer;

public class MicUtil {
	/** The setting as a boolean ("1", "true" or "y" is true), or the default when it is not set. */
	public static boolean getBooleanProperty(String name, boolean defaultValue) {
		String value = MXServer.getMXServer().getProperty(name);
		if (value == null || value.isBlank())
			return defaultValue;
		value = value.trim();
		return value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("y");
	}

	/** The primary key attributes of the object. */
	public static String[] getKeyArray(String objectName) {
		return MXServer.getMXServer().getMaximoDD().getMboSetInfo(objectName).getKeyAttributes();
	}
}
