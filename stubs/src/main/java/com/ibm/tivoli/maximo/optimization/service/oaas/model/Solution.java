/* Stand-in for the optimization service's solution of a run (the solver's result, filled by the service field by field). */
package com.ibm.tivoli.maximo.optimization.service.oaas.model;

import java.io.Serializable;

public abstract class Solution implements Serializable {
	private static final long serialVersionUID = 1L;

	/** Separates the rows of a solution in the service's console output. */
	public void displaySeparatorLine() {
		System.out.println("----------------------------------------");
	}
}
