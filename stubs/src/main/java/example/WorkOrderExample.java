/* The example of the work order job: saves the user's work-order changes through a WORKORDER set and prints the rows kept in step. */
package example;

import psdi.mbo.MboRemote;
import psdi.mbo.MboSetRemote;
import psdi.mbo.SqlFormat;
import psdi.security.UserInfo;
import psdi.server.MXServer;

public class WorkOrderExample {
	/** args after the job name: add:WONUM:PARENT, parent:WONUM:NEWPARENT (empty clears it), delete:WONUM. */
	static void run(String[] args) throws Exception {
		MXServer server = MXServer.getMXServer();
		UserInfo ui = server.getSystemUserInfo();
		for (int i = 1; i < args.length; i++) {
			String[] change = (args[i] + "::").split(":", -1);
			MboSetRemote workOrders = server.getMboSet("WORKORDER", ui);
			MboRemote wo = find(workOrders, change[0].equals("add") ? change[2] : change[1]);
			if (change[0].equals("add")) {
				MboRemote added = workOrders.add();
				added.setValue("wonum", change[1]);
				added.setValue("siteid", wo.getString("siteid"));
				added.setValue("orgid", wo.getString("orgid"));
				added.setValue("parent", change[2]);
			} else if (change[0].equals("parent")) {
				wo.setValue("parent", change[2]);
			} else if (change[0].equals("delete")) {
				wo.delete();
			} else {
				throw new IllegalArgumentException("Not a change: " + args[i]);
			}
			workOrders.save();
			System.out.println("== after " + args[i]);
			print(server, ui, "WOANCESTOR", "siteid, wonum, hierarchylevels", "wonum", "ancestor", "hierarchylevels");
			print(server, ui, "INSPECTIONRESULT", "siteid, referenceobjectid, referenceobject", "referenceobject",
					"referenceobjectid", "parent", "status");
		}
	}

	private static MboRemote find(MboSetRemote workOrders, String wonum) throws Exception {
		SqlFormat where = new SqlFormat("wonum=:1");
		where.setObject(1, "WORKORDER", "WONUM", wonum);
		workOrders.setWhere(where.format());
		workOrders.reset();
		if (workOrders.getMbo(0) == null)
			throw new IllegalArgumentException("No work order " + wonum);
		return workOrders.getMbo(0);
	}

	private static void print(MXServer server, UserInfo ui, String object, String orderBy, String... attributes)
			throws Exception {
		MboSetRemote rows = server.getMboSet(object, ui);
		rows.setOrderBy(orderBy);
		System.out.println(object + " " + String.join(" ", attributes).toUpperCase());
		for (int i = 0; rows.getMbo(i) != null; i++) {
			StringBuilder line = new StringBuilder(" ");
			for (String attribute : attributes)
				line.append(' ').append(rows.getMbo(i).isNull(attribute) ? "-" : rows.getMbo(i).getString(attribute));
			System.out.println(line);
		}
	}
}
