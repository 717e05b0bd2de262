/* Stand-in for the host server's session user. */
package psdi.security;

import java.util.Locale;
import java.util.TimeZone;

public class UserInfo {
	private final String loginUserName;
	private final String personId;
	private final String defaultOrg;
	private final String defaultSite;
	private final ConnectionKey connectionKey = new ConnectionKey(this);

	public UserInfo(String loginUserName, String personId, String defaultOrg, String defaultSite) {
		this.loginUserName = loginUserName;
		this.personId = personId;
		this.defaultOrg = defaultOrg;
		this.defaultSite = defaultSite;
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

	public Locale getLocale() {
		return Locale.getDefault();
	}

	public TimeZone getTimeZone() {
		return TimeZone.getDefault();
	}

	public ProfileRemote getProfile() {
		return () -> defaultOrg;
	}

	public String getDefaultSite() {
		return defaultSite;
	}
}
