package com.ibm.tivoli.maximo.skd.gresource.model;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.ibm.tivoli.maximo.amcrew.app.AMCrewRemote;
import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.gworkassign.model.Resource;
import com.ibm.tivoli.maximo.skd.gworkassign.model.WeekUtility;
import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import psdi.app.labor.LaborRemote;
import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXApplicationException;
import psdi.util.MXException;

/**
 * The resource schedule of a scheduler project: its dates and its labor and crew resources, each with its
 * available hours per week.
 */
public class GRSchedule {
	private final UserInfo userInfo;
	private final Date startDate;
	private final Date endDate;
	/**
	 * Keyed by resource id in load order. A second resource with the same id replaces the first
	 * one's value but keeps the first one's place.
	 */
	private final Map<String, Resource> resources = new LinkedHashMap<String, Resource>();
	private final GRResourceUtility resourceUtility = new GRResourceUtility();

	public GRSchedule(UserInfo userInfo, Date startDate, Date endDate) {
		this.userInfo = userInfo;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	/**
	 * Builds the schedule of the project with this SKDPROJECTID as the user: one resource per LABOR or AMCREW
	 * row of SKDRESOURCE, its id built from the default craft (or crew type), the code and the org, and the
	 * hours of every week of the project.
	 */
	public static GRSchedule load(String projectId, UserInfo userInfo) throws MXException, RemoteException {
		MXServer server = MXServer.getMXServer();
		MboSetRemote projectSet = server.getMboSet("SKDPROJECT", userInfo);
		SqlFormat sqf = new SqlFormat("SKDPROJECTID = :1");
		// The id must be numeric: Long.parseLong throws NumberFormatException before any query
		// runs.
		sqf.setLong(1, Long.parseLong(projectId));
		projectSet.setWhere(sqf.format());
		// Only the first matching row is used, and null means no project has this id.
		MboRemote project = projectSet.getMbo(0);
		if (project == null)
			throw new MXApplicationException("scheduler", "projectNotFound", new Object[] { projectId });
		GRSchedule schedule = new GRSchedule(userInfo, project.getDate("STARTDATE"), project.getDate("ENDDATE"));
		WeekUtility weekUtility = new WeekUtility();
		// The weeks come from the schedule's dates, so the schedule has to exist before any
		// resource is added.
		weekUtility.init(schedule);
		List<Date> weeks = weekUtility.getWeekStarts();

		MboSetRemote resourceSet = server.getMboSet("SKDRESOURCE", userInfo);
		sqf = new SqlFormat("SKDPROJECTID = :1 AND REFOBJNAME IN ('LABOR', 'AMCREW')");
		sqf.setLong(1, Long.parseLong(projectId));
		resourceSet.setWhere(sqf.format());
		// REFOBJNAME is LABOR or AMCREW here. It names both the set and its id column, e.g. LABOR
		// and LABORID.
		for (MboRemote skdResource : new IterableMboSet(resourceSet)) {
			String objectName = skdResource.getString("REFOBJNAME");
			MboSetRemote objectSet = server.getMboSet(objectName, userInfo);
			sqf = new SqlFormat(objectName + "ID = :1");
			sqf.setLong(1, skdResource.getLong("OBJECTID"));
			objectSet.setWhere(sqf.format());
			MboRemote object = objectSet.getMbo(0);
			// A resource whose labor or crew no longer exists is left out.
			if (object == null)
				continue;
			// Anything that isn't labor is taken as a crew, since the where clause admits only
			// these two names.
			if (object instanceof LaborRemote) {
				LaborRemote labor = (LaborRemote) object;
				String craft = labor.getMboSet("LABORCRAFTRATEDEFAULT").getMbo(0).getString("CRAFT");
				Resource resource = schedule.addResource(GanttUtil.buildGResourceID(craft, labor.getString("LABORCODE"),
						labor.getString("ORGID")));
				// The loop passes each week's index in weeks along with its start date.
				for (int week = 0; week < weeks.size(); week++)
					schedule.resourceUtility.calculateLaborWeekData(schedule, resource, weeks.get(week), labor, weekUtility, week);
			} else {
				AMCrewRemote crew = (AMCrewRemote) object;
				Resource resource = schedule.addResource(GanttUtil.buildGResourceID(crew.getString("AMCREWTYPE"),
						crew.getString("AMCREW"), crew.getString("ORGID")));
				for (int week = 0; week < weeks.size(); week++)
					schedule.resourceUtility.calculateCrewWeekData(schedule, resource, weeks.get(week), crew, weekUtility, week);
			}
		}
		return schedule;
	}

	/**
	 * A resource with an id already present replaces the earlier one.
	 */
	private Resource addResource(String id) {
		Resource resource = new Resource(id);
		resources.put(id, resource);
		return resource;
	}

	/** The resource with this id, or null. */
	public Resource getResourceForId(String id) {
		return resources.get(id);
	}

	/**
	 * A view of the map's values in load order, not a copy.
	 */
	public Collection<Resource> getResources() {
		return resources.values();
	}

	public GRResourceUtility getResourceUtility() {
		return resourceUtility;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}
}
