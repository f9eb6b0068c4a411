package it.wellator.tcpclient;

/**
 * Constants of the WLTP protocol.
 */
public final class winlogConstants {

	/** Ends each line of the handshake; an empty line ends the handshake. */
	public static final byte TCP_END_MESSAGE = 0x0a;
}
