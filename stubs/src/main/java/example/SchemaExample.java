/* The example of the schema job: the REST layer's part, asking for the JSON schema of a structure. */
package example;

import com.ibm.tivoli.maximo.oslc.provider.OslcJsonSchemaGenerator;
import com.ibm.tivoli.maximo.oslc.provider.OslcRequest;

import psdi.server.MXServer;

public class SchemaExample {
	/** args: "schema" STRUCTURE [RELATED/PATH] [QUERY-STRING]; a query string is the argument with a '='. */
	static void run(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("Usage: schema STRUCTURE [STRUCTURE/CHILD[/...]] [oslc.select=...&addenum=1...]");
			return;
		}
		String path = null;
		String query = null;
		for (int i = 2; i < args.length; i++) {
			if (args[i].contains("="))
				query = args[i];
			else
				path = args[i];
		}
		OslcRequest request = new OslcRequest(MXServer.getMXServer().getSystemUserInfo(), query);
		OslcJsonSchemaGenerator generator = new OslcJsonSchemaGenerator(request, args[1], path);
		System.out.println(generator.getRepresentationAsJSON().serialize(true));
	}
}
