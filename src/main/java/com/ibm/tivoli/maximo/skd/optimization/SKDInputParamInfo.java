/*
 * Carries an optimization run's solver settings as primitive fields that only the setters write
 * and only toString reads back. Each setter stores its argument as given, with no range check and
 * no check between settings. toString finds the fields by reflection, so every instance field
 * appears in its text without being listed by hand.
 */
package com.ibm.tivoli.maximo.skd.optimization;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The solver settings of a scheduler project's optimization run, as the service hands them to the solver. Each
 * setting is set once from the project's scenario parameters; toString lists them as name=value.
 */
public class SKDInputParamInfo implements Serializable {
	/**
	 * A fixed id keeps Java serialization from deriving one from the class's members; being
	 * static, it is left out of toString.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every field is primitive, so a setting whose setter never ran reads 0, 0.0 or false, never
	 * null, and toString prints it just like a value set on purpose.
	 */
	private int matchLaborAssignment;
	private int runtimeLimit;
	private int resolutionSec;
	private int supportSkillLvls;
	private int priorityDirection;
	private int enablePriorities;
	private int parentZeroMinDur;
	private int hardConstraintAMS;
	private int hardConstraintAOS;
	private int hardConstraintLMS;
	private int hardConstraintLOS;
	private double solutionPrecision;
	private int endDateGiven;
	private int iterationsLimit;
	private double durationIncFactor;
	private int enableObjectiveToMinInteruption;
	private int preserveStartDate;
	private int vperctavail;
	private int cSkdWindow;
	private int maxAssignwo;
	private int maxCrewlaborwo;
	private int maxSumprwo;
	private int minTasktime;
	private int includeTravleTime;
	private int minCrewoverlap;
	private int minTravelTime;
	private int cPerctBuffer;
	/**
	 * The only boolean setting; toString prints it as true or false where the others print
	 * numbers.
	 */
	private boolean cSendMultiCraft;
	private int cMatchWorkZone;
	private int cLocationWindow;
	private int calendarBreak;
	private int cAssigntimeBuffer;

	public void setMatchLaborAssignment(int matchLaborAssignment) {
		this.matchLaborAssignment = matchLaborAssignment;
	}

	public void setRuntimeLimit(int runtimeLimit) {
		this.runtimeLimit = runtimeLimit;
	}

	public void setResolutionSec(int resolutionSec) {
		this.resolutionSec = resolutionSec;
	}

	public void setSupportSkillLvls(int supportSkillLvls) {
		this.supportSkillLvls = supportSkillLvls;
	}

	public void setPriorityDirection(int priorityDirection) {
		this.priorityDirection = priorityDirection;
	}

	public void setEnablePriorities(int enablePriorities) {
		this.enablePriorities = enablePriorities;
	}

	public void setParentZeroMinDur(int parentZeroMinDur) {
		this.parentZeroMinDur = parentZeroMinDur;
	}

	public void setHardConstraintAMS(int hardConstraintAMS) {
		this.hardConstraintAMS = hardConstraintAMS;
	}

	public void setHardConstraintAOS(int hardConstraintAOS) {
		this.hardConstraintAOS = hardConstraintAOS;
	}

	public void setHardConstraintLMS(int hardConstraintLMS) {
		this.hardConstraintLMS = hardConstraintLMS;
	}

	public void setHardConstraintLOS(int hardConstraintLOS) {
		this.hardConstraintLOS = hardConstraintLOS;
	}

	public void setSolutionPrecision(double solutionPrecision) {
		this.solutionPrecision = solutionPrecision;
	}

	public void setEndDateGiven(int endDateGiven) {
		this.endDateGiven = endDateGiven;
	}

	public void setIterationsLimit(int iterationsLimit) {
		this.iterationsLimit = iterationsLimit;
	}

	public void setDurationIncFactor(double durationIncFactor) {
		this.durationIncFactor = durationIncFactor;
	}

	public void setEnableObjectiveToMinInteruption(int enableObjectiveToMinInteruption) {
		this.enableObjectiveToMinInteruption = enableObjectiveToMinInteruption;
	}

	public void setPreserveStartDate(int preserveStartDate) {
		this.preserveStartDate = preserveStartDate;
	}

	public void setVperctavail(int vperctavail) {
		this.vperctavail = vperctavail;
	}

	public void setCSkdWindow(int cSkdWindow) {
		this.cSkdWindow = cSkdWindow;
	}

	public void setMaxAssignwo(int maxAssignwo) {
		this.maxAssignwo = maxAssignwo;
	}

	public void setMaxCrewlaborwo(int maxCrewlaborwo) {
		this.maxCrewlaborwo = maxCrewlaborwo;
	}

	public void setMaxSumprwo(int maxSumprwo) {
		this.maxSumprwo = maxSumprwo;
	}

	public void setMinTasktime(int minTasktime) {
		this.minTasktime = minTasktime;
	}

	public void setIncludeTravleTime(int includeTravleTime) {
		this.includeTravleTime = includeTravleTime;
	}

	public void setMinCrewoverlap(int minCrewoverlap) {
		this.minCrewoverlap = minCrewoverlap;
	}

	public void setMinTravelTime(int minTravelTime) {
		this.minTravelTime = minTravelTime;
	}

	public void setCPerctBuffer(int cPerctBuffer) {
		this.cPerctBuffer = cPerctBuffer;
	}

	public void setCSendMultiCraft(boolean cSendMultiCraft) {
		this.cSendMultiCraft = cSendMultiCraft;
	}

	public void setCMatchWorkZone(int cMatchWorkZone) {
		this.cMatchWorkZone = cMatchWorkZone;
	}

	public void setCLocationWindow(int cLocationWindow) {
		this.cLocationWindow = cLocationWindow;
	}

	public void setCalendarBreak(int calendarBreak) {
		this.calendarBreak = calendarBreak;
	}

	public void setCAssigntimeBuffer(int cAssigntimeBuffer) {
		this.cAssigntimeBuffer = cAssigntimeBuffer;
	}

	/**
	 * Builds one name=value pair per instance field, joined by a comma and a space, for example
	 * matchLaborAssignment=0, runtimeLimit=300 and so on; doubles print in Java's default form,
	 * such as 0.5.
	 */
	public String toString() {
		StringBuilder text = new StringBuilder();
		// getDeclaredFields promises no order, so the order of the pairs may differ between
		// runtimes.
		for (Field field : getClass().getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()))
				continue;
			// Private fields are read without setAccessible because the reading code belongs to
			// the class that declares them.
			try {
				// The separator is skipped only while the builder is still empty, so the text
				// neither starts nor ends with a comma.
				text.append(text.length() == 0 ? "" : ", ").append(field.getName()).append('=').append(field.get(this));
			} catch (IllegalAccessException e) {
				// IllegalAccessException is checked and toString cannot declare it, so it is
				// rethrown unchecked with the original as its cause.
				throw new IllegalStateException(e);
			}
		}
		return text.toString();
	}
}
