/* Stand-in for the host web client's running application: its page and the dialog open on it. */
package psdi.webclient.system.controller;

public class AppInstance {
	private final String pageId;
	private String openDialog;

	public AppInstance(String pageId) {
		this.pageId = pageId;
	}

	public String getCurrentPageId() {
		return pageId;
	}

	public void openDialog(String dialogId) {
		openDialog = dialogId;
	}

	public void closeDialog() {
		openDialog = null;
	}

	/** The id of the open dialog, or null. */
	public String getOpenDialog() {
		return openDialog;
	}
}
