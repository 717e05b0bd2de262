/* Stand-in for the host server's ALN domain: its values are ALNDOMAIN rows. */
package psdi.mbo;

public class ALNDomainInfo extends DomainInfo {
	public ALNDomainInfo(String domainId) {
		super(domainId);
	}

	String getValueObject() {
		return "ALNDOMAIN";
	}
}
