/*
 * Checked exception with only the implicit constructor, so it carries no message.
 */
package it.wellator.sielco.winlog.exceptions;

public class ButtonCommandException extends Exception {

	private static final long serialVersionUID = 1L;
}
