/*
 * Checked exception carrying a message given by the caller; there is no cause constructor.
 */
package it.wellator.sielco.winlog.exceptions;

public class TCFactoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public TCFactoryException(String message) {
		super(message);
	}
}
