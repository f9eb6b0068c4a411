/*
 * Checked exception with only the implicit constructor, so it carries no message.
 */
package it.wellator.sielco.winlog.webclient.exceptions;

public class HostNotDefinedException extends Exception {

	private static final long serialVersionUID = 1L;
}
