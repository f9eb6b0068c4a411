/*
 * Shared log4j level constant: APP is INFO for the loggers that use it.
 */
package it.wellator.sielco.winlog.webclient.globals;

import org.apache.log4j.Level;

/**
 * Log levels of the application's loggers.
 */
public final class LoggerLevels
{
	public static final Level APP = Level.INFO;
}
