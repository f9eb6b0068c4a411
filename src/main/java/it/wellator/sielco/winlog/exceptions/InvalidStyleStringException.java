/*
 * Checked exception whose only constructor passes the given message text to Exception.
 */
package it.wellator.sielco.winlog.exceptions;

public class InvalidStyleStringException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidStyleStringException(String message) {
		super(message);
	}
}
