/*
 * Vertical alignment of a template object: Top, Center or Bottom.
 */
package it.wellator.sielco.winlog.webclient.enumerations;

public enum VAlignStyle {
	Top,
	Center,
	Bottom;
}
