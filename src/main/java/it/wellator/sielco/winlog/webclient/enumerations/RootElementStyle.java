/*
 * Root element styles; Standard is the only constant.
 */
package it.wellator.sielco.winlog.webclient.enumerations;

public enum RootElementStyle {
	Standard;
}
