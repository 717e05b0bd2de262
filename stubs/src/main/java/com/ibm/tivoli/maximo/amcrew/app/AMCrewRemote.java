/* Stand-in for the host crew application's crew business object contract. */
package com.ibm.tivoli.maximo.amcrew.app;

import psdi.mbo.MboRemote;

public interface AMCrewRemote extends MboRemote {
}
