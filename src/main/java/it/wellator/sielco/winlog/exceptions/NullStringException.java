/*
 * Checked exception with no message, declared by the template building methods.
 */
package it.wellator.sielco.winlog.exceptions;

public class NullStringException extends Exception {

	private static final long serialVersionUID = 1L;
}
