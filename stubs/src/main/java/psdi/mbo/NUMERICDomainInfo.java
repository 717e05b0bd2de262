/* Stand-in for the host server's NUMERIC domain. */
package psdi.mbo;

public class NUMERICDomainInfo extends DomainInfo {
	public NUMERICDomainInfo(String domainId) {
		super(domainId);
	}
}
