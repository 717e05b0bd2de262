/* Stand-in for the host server's application service: created and started by the server from the service registry. */
package psdi.server;

import psdi.mbo.MboServerInterface;
import psdi.util.MXException;
import psdi.util.logging.MXLoggerFactory;

public class AppService implements MboServerInterface {
	private final MXServer server;
	private String name;

	public AppService(MXServer server) {
		this.server = server;
	}

	public MXServer getMXServer() {
		return server;
	}

	public String getName() {
		return name;
	}

	void setName(String name) {
		this.name = name;
	}

	public void init() throws MXException {
		MXLoggerFactory.getLogger("service").info(name + " started");
	}

	public void destroy() {
		MXLoggerFactory.getLogger("service").info(name + " stopped");
	}
}
