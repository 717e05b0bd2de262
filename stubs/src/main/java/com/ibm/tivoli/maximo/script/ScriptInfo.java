/* Stand-in for the host's automation script: an AUTOSCRIPT row. */
package com.ibm.tivoli.maximo.script;

public class ScriptInfo {
	private final String source;
	private final boolean active;

	ScriptInfo(String source, boolean active) {
		this.source = source;
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public String getScriptSource() {
		return source;
	}
}
