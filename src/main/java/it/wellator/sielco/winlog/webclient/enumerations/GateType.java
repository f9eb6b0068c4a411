/*
 * Five gate kinds: Numeric, Digit, String, Composite and Event.
 */
package it.wellator.sielco.winlog.webclient.enumerations;

public enum GateType {
	Numeric,
	Digit,
	String,
	Composite,
	Event;
}
