/* Stand-in for the host server's logger factory: named loggers over java.util.logging. */
package psdi.util.logging;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MXLoggerFactory {
	private static final Map<String, MXLogger> LOGGERS = new ConcurrentHashMap<>();

	public static MXLogger getLogger(String name) {
		return LOGGERS.computeIfAbsent(name, n -> new JulLogger(Logger.getLogger(n)));
	}

	private static final class JulLogger implements MXLogger {
		private final Logger log;

		JulLogger(Logger log) {
			this.log = log;
		}

		public boolean isDebugEnabled() {
			return log.isLoggable(Level.FINE);
		}

		public boolean isInfoEnabled() {
			return log.isLoggable(Level.INFO);
		}

		public boolean isErrorEnabled() {
			return log.isLoggable(Level.SEVERE);
		}

		public void debug(Object message) {
			log.fine(String.valueOf(message));
		}

		public void info(Object message) {
			log.info(String.valueOf(message));
		}

		public void warn(Object message) {
			log.warning(String.valueOf(message));
		}

		public void error(Object message) {
			if (message instanceof Throwable)
				log.log(Level.SEVERE, message.toString(), (Throwable) message);
			else
				log.severe(String.valueOf(message));
		}

		public void error(Object message, Throwable t) {
			log.log(Level.SEVERE, String.valueOf(message), t);
		}
	}
}
