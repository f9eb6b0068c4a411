/*
 * Checked exception without a message, declared among the failures of template building.
 */
package it.wellator.sielco.winlog.exceptions;

public class InvalidResourceException extends Exception {

	private static final long serialVersionUID = 1L;
}
