/*
 * Declares four constants, Restore, Apply, NeedApply and LostFocus, with no behaviour.
 */
package it.wellator.sielco.winlog.webclient.enumerations;

public enum MessageType {
	Restore,
	Apply,
	NeedApply,
	LostFocus;
}
