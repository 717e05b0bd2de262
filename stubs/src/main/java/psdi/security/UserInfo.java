/* Stand-in for the host server's session user. */
package psdi.security;

public class UserInfo {
	private final String loginUserName;
	private final String personId;
	private final String defaultOrg;
	private final ConnectionKey connectionKey = new ConnectionKey(this);

	public UserInfo(String loginUserName, String personId, String defaultOrg) {
		this.loginUserName = loginUserName;
		this.personId = personId;
		this.defaultOrg = defaultOrg;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public String getUserName() {
		return loginUserName;
	}

	public String getPersonId() {
		return personId;
	}

	public ConnectionKey getConnectionKey() {
		return connectionKey;
	}

	/**
	 * Each call gives a new profile that answers only the default org.
	 */
	public ProfileRemote getProfile() {
		return () -> defaultOrg;
	}
}
