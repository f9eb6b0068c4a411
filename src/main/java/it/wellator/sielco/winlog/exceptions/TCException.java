/*
 * Checked exception with no message or cause, declared throughout template building.
 */
package it.wellator.sielco.winlog.exceptions;

public class TCException extends Exception {

	private static final long serialVersionUID = 1L;
}
