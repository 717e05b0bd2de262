/* Stand-in for the optimization service's model adapter base class: the entry points the service calls on a model's adapter. */
package com.ibm.tivoli.maximo.optimization.adapter;

import java.io.Serializable;

import com.ibm.tivoli.maximo.optimization.service.OptimizationInputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.OptimizationOutputProcessParameters;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.Solution;

import psdi.util.MXException;

public abstract class DefaultOptimizationModelAdapter {
	/** Fills the run's input tables; returns the name of the scenario filled. */
	public abstract String prepareInputData(OptimizationModelAdapterInputDataContext inputDataContext,
			OptimizationInputProcessParameters inputProcessParameters) throws MXException;

	/** The solver settings of a run, or null. */
	public abstract Serializable getInputParameters(OptimizationModelAdapterInputDataContext inputDataContext, Long id)
			throws MXException;

	/** Takes the result from the scenario's tables. */
	public abstract void processOutputData(OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters) throws MXException;

	/** Takes the result as a solution object. */
	public abstract void processDoCloudOutputData(OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters, Solution solution) throws MXException;

	/** Takes the result as a solution object with its status, KPIs, alerts and conflicts. */
	public abstract void processMosOutputData(OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters, Solution solution) throws MXException;

	/** Takes only the status report of a solution. */
	public abstract void processMosOutputStatusReportData(OptimizationModelAdapterOutputDataContext outputDataContext,
			OptimizationOutputProcessParameters outputProcessParameters, Solution solution) throws MXException;

	/** The scenario table that holds the conflict messages. */
	public abstract String getConflictTableName();
}
