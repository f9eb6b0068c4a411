/*
 * Four commands a template button can carry, in declaration order.
 */
package it.wellator.sielco.winlog.webclient.enumerations;

public enum ButtonCommands {
	OpenTemplate,
	CloseTemplate,
	Apply,
	Restore;
}
