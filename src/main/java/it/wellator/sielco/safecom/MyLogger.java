/*
 * Callback sink: printLog gets a text and an exception, printEvent only a text.
 */
package it.wellator.sielco.safecom;

/**
 * Receives the log lines and events of the gate client.
 */
public interface MyLogger {

	void printLog(String message, Exception ex);

	void printEvent(String message);
}
