/* Stand-in for the host server's database connection key: names the user a connection is opened for. */
package psdi.security;

public class ConnectionKey {
	private final UserInfo userInfo;

	public ConnectionKey(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
}
