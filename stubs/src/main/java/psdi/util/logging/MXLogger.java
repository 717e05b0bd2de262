/* Stand-in for the host server's logger. */
package psdi.util.logging;

public interface MXLogger {
	boolean isDebugEnabled();

	boolean isInfoEnabled();

	boolean isErrorEnabled();

	void debug(Object message);

	void info(Object message);

	void warn(Object message);

	void error(Object message);

	void error(Object message, Throwable t);
}
