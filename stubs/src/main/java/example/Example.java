/* The example: does the host's part. Starts the server stand-in on the user's data and runs one job. */
package example;

import psdi.server.MXServer;

public class Example {
	public static void main(String[] args) throws Exception {
		String job = args.length == 0 ? "start" : args[0];
		MXServer server = MXServer.getMXServer();
		try {
			switch (job) {
			case "start":
				System.out.println("Server started on " + server.getProperty("mxe.db.url") + " with the services "
						+ server.getServiceNames());
				break;
			case "schema":
				SchemaExample.run(args);
				break;
			case "modavail":
				ModAvailExample.run(args);
				break;
			case "assignment":
				AssignmentExample.run(args);
				break;
			case "workorder":
				WorkOrderExample.run(args);
				break;
			default:
				System.out.println("Unknown job " + job + "; jobs: start, workorder, schema, modavail, assignment");
			}
		} finally {
			server.shutdown();
		}
	}
}
