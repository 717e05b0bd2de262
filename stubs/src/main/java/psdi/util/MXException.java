/* Stand-in for the host server's base exception: an error carrying a message group, key and parameters. */
package psdi.util;

import java.util.Arrays;

public abstract class MXException extends Exception {
	private final String group;
	private final String key;
	private final Object[] params;

	protected MXException(String group, String key, Object[] params, Throwable cause) {
		super(group + "#" + key + (params == null || params.length == 0 ? "" : " " + Arrays.toString(params)), cause);
		this.group = group;
		this.key = key;
		this.params = params == null ? new Object[0] : params;
	}

	public String getErrorGroup() {
		return group;
	}

	public String getErrorKey() {
		return key;
	}

	public Object[] getParameters() {
		return params;
	}
}
