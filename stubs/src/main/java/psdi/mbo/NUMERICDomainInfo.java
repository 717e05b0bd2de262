/* Stand-in for the host server's NUMERIC domain: its values are NUMERICDOMAIN rows. */
package psdi.mbo;

public class NUMERICDomainInfo extends DomainInfo {
	public NUMERICDomainInfo(String domainId) {
		super(domainId);
	}

	String getValueObject() {
		return "NUMERICDOMAIN";
	}
}
