/* Stand-in for the host labor application's labor business object contract. */
package psdi.app.labor;

import psdi.mbo.MboRemote;

public interface LaborRemote extends MboRemote {
}
