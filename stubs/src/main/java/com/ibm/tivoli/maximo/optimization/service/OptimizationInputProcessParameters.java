/* Stand-in for the optimization service's parameters of a run's input step (e.g. PROJECTID), as text by name. */
package com.ibm.tivoli.maximo.optimization.service;

import java.util.HashMap;
import java.util.Map;

public class OptimizationInputProcessParameters {
	private final Map<String, String> parameters;

	public OptimizationInputProcessParameters(Map<String, String> parameters) {
		this.parameters = new HashMap<>(parameters);
	}

	public String getInputProcessParameter(String name) {
		return parameters.get(name);
	}
}
