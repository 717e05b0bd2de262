/* Stand-in for the host server's domain description (a list of allowed values of an attribute). */
package psdi.mbo;

public abstract class DomainInfo {
	private final String domainId;

	protected DomainInfo(String domainId) {
		this.domainId = domainId;
	}

	public String getDomainId() {
		return domainId;
	}
}
