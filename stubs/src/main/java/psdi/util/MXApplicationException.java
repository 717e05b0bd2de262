/* Stand-in for the host server's exception of this kind (group, key, parameters). */
package psdi.util;

public class MXApplicationException extends MXException {
	public MXApplicationException(String group, String key) {
		super(group, key, null, null);
	}

	public MXApplicationException(String group, String key, Object[] params) {
		super(group, key, params, null);
	}

	public MXApplicationException(String group, String key, Throwable cause) {
		super(group, key, null, cause);
	}

	public MXApplicationException(String group, String key, Object[] params, Throwable cause) {
		super(group, key, params, cause);
	}
}
