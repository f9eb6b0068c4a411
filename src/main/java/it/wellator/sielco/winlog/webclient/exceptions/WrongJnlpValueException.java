/*
 * Checked exception with only the implicit constructor and no message text.
 */
package it.wellator.sielco.winlog.webclient.exceptions;

public class WrongJnlpValueException extends Exception {

	private static final long serialVersionUID = 1L;
}
