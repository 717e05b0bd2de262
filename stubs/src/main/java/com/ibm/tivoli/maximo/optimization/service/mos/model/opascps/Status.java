/* Stand-in for the optimization service's solve status of a run (plain data; dates as the solver's text). */
package com.ibm.tivoli.maximo.optimization.service.mos.model.opascps;

import java.io.Serializable;

public class Status implements Serializable {
	private static final long serialVersionUID = 1L;
	private double objective;
	private int effectiveWorkers;
	private String status;
	private String modelName;
	private String modelVersion;
	private String modelType;
	private int sequenceVars;
	private String solveStartDate;
	private String solveEndDate;
	private double memoryUsage;
	private double extractionTime;
	private double effectiveOptimality;
	private int intervalVars;
	private double solveElapsed;
	private double solveTime;
	private double totalSolveTime;
	private long fails;
	private int solutions;
	private double presolveTime;
	private String bestSolutionDate;
	private double bestSolutionElapsed;
	private int constraints;
	private int integerVars;
	private String searchStatus;
	private String cpoSearchStatus;
	private String cpoSearchStopCause;

	public double getObjective() {
		return objective;
	}

	public int getEffectiveWorkers() {
		return effectiveWorkers;
	}

	public String getStatus() {
		return status;
	}

	public String getModelName() {
		return modelName;
	}

	public String getModelVersion() {
		return modelVersion;
	}

	public String getModelType() {
		return modelType;
	}

	public int getSequenceVars() {
		return sequenceVars;
	}

	public String getSolveStartDate() {
		return solveStartDate;
	}

	public String getSolveEndDate() {
		return solveEndDate;
	}

	public double getMemoryUsage() {
		return memoryUsage;
	}

	public double getExtraionTime() {
		return extractionTime;
	}

	public double getEffectiveOptimality() {
		return effectiveOptimality;
	}

	public int getInternalVars() {
		return intervalVars;
	}

	public double getSolveElapsed() {
		return solveElapsed;
	}

	public double getSolveTime() {
		return solveTime;
	}

	public double getTotalSolveTime() {
		return totalSolveTime;
	}

	public long getFails() {
		return fails;
	}

	public int getSolutions() {
		return solutions;
	}

	public double getPresolveTime() {
		return presolveTime;
	}

	public String getBestSolutionDate() {
		return bestSolutionDate;
	}

	public double getBestSolutionElapsed() {
		return bestSolutionElapsed;
	}

	public int getConstraints() {
		return constraints;
	}

	public int getIntegerVars() {
		return integerVars;
	}

	public String getSearchStatus() {
		return searchStatus;
	}

	public String getCpoSearchStatus() {
		return cpoSearchStatus;
	}

	public String getCpoSearchStopCause() {
		return cpoSearchStopCause;
	}
}
