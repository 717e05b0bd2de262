/* Stand-in for the optimization service's parameters of a run's output step (PROJECTID, SKDODMERUNID), as text by name. */
package com.ibm.tivoli.maximo.optimization.service;

import java.util.HashMap;
import java.util.Map;

public class OptimizationOutputProcessParameters {
	private final Map<String, String> parameters;

	public OptimizationOutputProcessParameters(Map<String, String> parameters) {
		this.parameters = new HashMap<>(parameters);
	}

	public String getOutputProcessParameter(String name) {
		return parameters.get(name);
	}
}
