/* Stand-in for the optimization service's key figures of a solution (plain data). */
package com.ibm.tivoli.maximo.optimization.service.mos.model.opascps;

import java.io.Serializable;

public class Kpi implements Serializable {
	private static final long serialVersionUID = 1L;
	private double objective;
	private int solutionIndex;
	private double earlinessCost;
	private double unperformedPenaltyCost;
	private double turnAroundTimeDays;
	private int numTargetDateViolations;
	private double planChangeCost;
	private double highPriorityFirstCost;
	private double turnAroundTimeCost;
	private double planChangedMovedHours;
	private double latenessCost;

	public double getObjective() {
		return objective;
	}

	public int getsolutionIndex() {
		return solutionIndex;
	}

	public double getEarlinessCost() {
		return earlinessCost;
	}

	public double getUnperformedPenaltyCost() {
		return unperformedPenaltyCost;
	}

	public double getTurnAroundTimeDays() {
		return turnAroundTimeDays;
	}

	public int getNumTargetDateViolations() {
		return numTargetDateViolations;
	}

	public double getPlanChangeCost() {
		return planChangeCost;
	}

	public double getHighPriorityFirstCost() {
		return highPriorityFirstCost;
	}

	public double getTurnAroundTimeCost() {
		return turnAroundTimeCost;
	}

	public double getPlanChangedMovedHours() {
		return planChangedMovedHours;
	}

	public double getLatenessCost() {
		return latenessCost;
	}
}
