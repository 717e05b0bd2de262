/* Stand-in for the host server's SYNONYM domain: its values are SYNONYMDOMAIN rows, each with its internal value. */
package psdi.mbo;

public class SYNONYMDomainInfo extends DomainInfo {
	public SYNONYMDomainInfo(String domainId) {
		super(domainId);
	}
}
