/* Stand-in for the optimization service's work-assignment solution: the result lists and the solve status, KPIs, alerts and conflicts (plain data). */
package com.ibm.tivoli.maximo.optimization.service.oaas.model.workassignment765;

import java.util.ArrayList;
import java.util.List;

import com.ibm.tivoli.maximo.optimization.service.mos.model.opascps.Alert;
import com.ibm.tivoli.maximo.optimization.service.mos.model.opascps.Conflict;
import com.ibm.tivoli.maximo.optimization.service.mos.model.opascps.Kpi;
import com.ibm.tivoli.maximo.optimization.service.mos.model.opascps.Status;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.Solution;
import com.ibm.tivoli.maximo.optimization.service.oaas.model.UnscheduledTasksFinal;

public class WorkAssignmentSolution extends Solution {
	private static final long serialVersionUID = 1L;
	private List<AllocationOutputFinal> allocationOutputFinal = new ArrayList<>();
	private List<UnscheduledTasksFinal> unscheduledTasksFinal = new ArrayList<>();
	private List<LaborSummaryFinal> laborSummaryFinal = new ArrayList<>();
	private Status status;
	private Kpi kpis;
	private List<Alert> alerts = new ArrayList<>();
	private List<Conflict> conflicts = new ArrayList<>();

	public List<AllocationOutputFinal> getAllocationOutputFinal() {
		return allocationOutputFinal;
	}

	public List<UnscheduledTasksFinal> getUnscheduledTasksFinal() {
		return unscheduledTasksFinal;
	}

	public List<LaborSummaryFinal> getLaborSummaryFinal() {
		return laborSummaryFinal;
	}

	public Status getStatus() {
		return status;
	}

	public Kpi getKpis() {
		return kpis;
	}

	public List<Alert> getAlerts() {
		return alerts;
	}

	public List<Conflict> getConflicts() {
		return conflicts;
	}
}
