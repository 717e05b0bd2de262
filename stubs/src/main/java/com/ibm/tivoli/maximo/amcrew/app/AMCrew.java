/* Stand-in for the host crew application's crew business object. */
package com.ibm.tivoli.maximo.amcrew.app;

import psdi.mbo.Mbo;
import psdi.mbo.MboSet;

public class AMCrew extends Mbo implements AMCrewRemote {
	public AMCrew(MboSet ms) {
		super(ms);
	}
}
