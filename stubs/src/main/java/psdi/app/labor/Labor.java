/* Stand-in for the host labor application's labor business object. */
package psdi.app.labor;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class Labor extends Mbo implements LaborRemote {
	public Labor(MboSet ms) {
		super(ms);
	}
}
