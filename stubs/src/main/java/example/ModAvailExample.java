/* The example of the availability dialog: does the web client's and the gantt's part. */
package example;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import com.ibm.tivoli.maximo.miniapps.scheduler.GanttUtil;
import com.ibm.tivoli.maximo.skd.gresource.beans.ModAvailBean;
import com.ibm.tivoli.maximo.skd.gresource.model.GRSchedule;
import com.ibm.tivoli.maximo.skd.gworkassign.model.Resource;
import com.ibm.tivoli.maximo.skd.gworkassign.model.WeekUtility;
import com.ibm.tivoli.maximo.skd.service.SKDAppService;
import com.ibm.tivoli.maximo.util.mbo.IterableMboSet;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.security.UserInfo;
import psdi.server.MXServer;
import psdi.util.MXException;
import psdi.webclient.system.controller.AppInstance;
import psdi.webclient.system.session.WebClientSession;

/**
 * Arguments: the request parameters as name=value (workdate also as yyyy-MM-dd, sent as the gantt sends a day),
 * then the user's steps: addrow, set:ROW:ATTRIBUTE=VALUE, and last ok or cancel.
 */
public class ModAvailExample {
	static void run(String[] args) throws Exception {
		MXServer server = MXServer.getMXServer();
		UserInfo user = server.getSystemUserInfo();
		AppInstance app = new AppInstance("gresource");
		WebClientSession session = new WebClientSession(user, TimeZone.getDefault(), app);
		for (String arg : Arrays.copyOfRange(args, 1, args.length)) {
			int eq = arg.indexOf('=');
			if (eq > 0 && !arg.startsWith("set:"))
				session.setRequestParameter(arg.substring(0, eq), arg.substring(eq + 1));
		}
		String workdate = session.getRequestParameter("workdate");
		if (workdate != null && !workdate.matches("\\d+"))
			session.setRequestParameter("workdate",
					String.valueOf(LocalDate.parse(workdate).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()));
		System.out.println("Request parameters: objectname=" + session.getRequestParameter("objectname") + " workdate="
				+ session.getRequestParameter("workdate") + " reasoncode=" + session.getRequestParameter("reasoncode")
				+ " selection=" + session.getRequestParameter("selection") + " projectid="
				+ session.getRequestParameter("projectid") + " eventtargetid=" + session.getRequestParameter("eventtargetid")
				+ " durationtype=" + session.getRequestParameter("durationtype") + " (user " + user.getUserName()
				+ ", default org " + user.getProfile().getDefaultOrg() + ")");

		String objectName = session.getRequestParameter("objectname");
		MboSetRemote resources = server.getMboSet(objectName, user);
		StringBuilder ids = new StringBuilder("Selectable " + objectName + " (id=code):");
		for (MboRemote resource : new IterableMboSet(resources))
			ids.append(" ").append(resource.getString(objectName + "ID")).append("=")
					.append(resource.getString(objectName.equalsIgnoreCase("LABOR") ? "LABORCODE" : "AMCREW"));
		System.out.println(ids);

		// The gantt shows the project's schedule before the dialog opens.
		SKDAppService scheduler = (SKDAppService) server.lookup("SCHEDULER");
		GRSchedule schedule = scheduler.loadScheduleGR(session.getRequestParameter("projectid"), () -> user).get();
		WeekUtility weeks = new WeekUtility();
		weeks.init(schedule);
		int week = weeks.getWeekIndex(GanttUtil.fromTreeGridDate(Long.parseLong(session.getRequestParameter("workdate")),
				session.getTimeZone()));
		Map<String, double[]> before = new HashMap<String, double[]>();
		for (Resource resource : schedule.getResources())
			before.put(resource.getId(), resource.getWeekHours(week));

		app.openDialog("modavail");
		ModAvailBean bean = new ModAvailBean();
		bean.setupBean(session);
		MboSetRemote rows = bean.getMboSet();
		printRows("Rows shown", rows);
		for (String arg : Arrays.copyOfRange(args, 1, args.length)) {
			if (arg.equals("addrow")) {
				bean.addrow();
				printRows("Rows after addrow", rows);
			} else if (arg.startsWith("set:")) {
				String[] step = arg.split(":", 3);
				int eq = step[2].indexOf('=');
				rows.getMbo(Integer.parseInt(step[1])).setValue(step[2].substring(0, eq), step[2].substring(eq + 1));
				printRows("Rows after " + arg, rows);
			} else if (arg.equals("ok")) {
				try {
					bean.execute();
				} catch (MXException e) {
					System.out.println("OK refused: " + e.getErrorGroup() + "#" + e.getErrorKey()
							+ (e.getParameters().length == 0 ? "" : " " + Arrays.toString(e.getParameters())));
				}
				MboSetRemote saved = server.getMboSet(rows.getName(), user);
				saved.setOrderBy("WORKDATE, STARTTIME");
				printRows("Saved rows of " + rows.getName(), saved);
				System.out.println("Week " + week + " (from " + (week < 0 ? "-" : new SimpleDateFormat("yyyy-MM-dd EEE").format(weeks.getWeekStarts().get(week)))
						+ "), available hours per day, before -> after:");
				for (Resource resource : schedule.getResources())
					if (!Arrays.equals(before.get(resource.getId()), resource.getWeekHours(week)))
						System.out.println("  " + resource.getId() + " " + Arrays.toString(before.get(resource.getId())) + " -> "
								+ Arrays.toString(resource.getWeekHours(week)));
			} else if (arg.equals("cancel")) {
				bean.cancelDialog();
			}
		}
		System.out.println("Client events: " + session.getClientEvents());
		System.out.println("Events sent: " + session.getSentEvents());
		System.out.println("Dialog open: " + (app.getOpenDialog() == null ? "none" : app.getOpenDialog()));
	}

	private static void printRows(String title, MboSetRemote rows) throws Exception {
		System.out.println(title + ":");
		MboRemote current = rows.getMbo();
		MboRemote row;
		for (int i = 0; (row = rows.getMbo(i)) != null; i++)
			System.out.println("  " + i + " " + row.getString(row.isBasedOn("MODAVAIL") ? "PERSONID" : "AMCREW") + " "
					+ row.getString("REASONCODE") + " " + row.getString("WORKDATE") + " " + row.getString("STARTTIME") + "-"
					+ row.getString("ENDTIME") + " " + row.getString("WORKHOURS") + "h" + (row == current ? " (current)" : ""));
	}
}
