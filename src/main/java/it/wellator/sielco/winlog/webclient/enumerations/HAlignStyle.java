/*
 * Horizontal alignment of a template object: Left, Center or Right.
 */
package it.wellator.sielco.winlog.webclient.enumerations;

public enum HAlignStyle {
	Left,
	Center,
	Right;
}
