/* Stand-in for the host server's attribute value of one Mbo: its initial and current values and modified flag. */
package psdi.mbo;

public class MboValue {
	private final MboValueInfo info;
	private Object initial;
	private Object current;
	private boolean modified;

	MboValue(MboValueInfo info, Object loaded) {
		this.info = info;
		this.initial = loaded;
		this.current = loaded;
	}

	public String getName() {
		return info.getName();
	}

	public MboValueInfo getMboValueInfo() {
		return info;
	}

	public MaxType getCurrentValue() {
		return new MaxType(info, current);
	}

	public MaxType getInitialValue() {
		return new MaxType(info, initial);
	}

	/** True once the value was set, even when it was set back to its initial value. */
	public boolean isModified() {
		return modified;
	}

	public boolean isHidden() {
		return info.isHidden();
	}

	public boolean hasList() {
		return info.getDomainId() != null;
	}

	void set(Object value) {
		current = MaxType.convert(info, value);
		modified = true;
	}

	/** After a save: the written value becomes the initial one. */
	void saved() {
		initial = current;
		modified = false;
	}
}
