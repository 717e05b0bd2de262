/* Stand-in for the host server's user profile. */
package psdi.security;

public interface ProfileRemote {
	String getDefaultOrg();
}
