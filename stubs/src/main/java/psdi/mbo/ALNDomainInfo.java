/* Stand-in for the host server's ALN domain. */
package psdi.mbo;

public class ALNDomainInfo extends DomainInfo {
	public ALNDomainInfo(String domainId) {
		super(domainId);
	}
}
